package com.ralrimex.bigant;

/**
 * Type 0x03, with 21 layouts at entries 0x00 to 0x14 in name order. The _bak layouts still take
 * entries.
 */
public final class R$layout {
    public static final int chat_list_item=0x7f030000;
    public static final int chatview=0x7f030001;
    public static final int details_view=0x7f030002;
    public static final int details_view_bak=0x7f030003;
    public static final int funtions_view=0x7f030004;
    public static final int loginview=0x7f030005;
    public static final int loginview_bak=0x7f030006;
    public static final int main_tabhost=0x7f030007;
    public static final int main_view=0x7f030008;
    public static final int my_contacts_list_item=0x7f030009;
    public static final int my_info_view=0x7f03000a;
    public static final int office_view=0x7f03000b;
    public static final int recent_contacts_view_list_item=0x7f03000c;
    public static final int search_item_view=0x7f03000d;
    public static final int settingview=0x7f03000e;
    public static final int tab_contact=0x7f03000f;
    public static final int tab_indicator=0x7f030010;
    public static final int tab_temp=0x7f030011;
    public static final int talk_record_view=0x7f030012;
    public static final int talk_record_view_list_item=0x7f030013;
    public static final int update_view=0x7f030014;
}
