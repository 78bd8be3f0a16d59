package com.ralrimex.bigant;

/**
 * Ids split as 0xPPTTEEEE: package 0x7f, type 0x02, entry index. The 41 entries here run 0x0000 to
 * 0x0028 in name order with no gaps.
 */
public final class R$drawable {
    public static final int bigant=0x7f020000;
    public static final int border=0x7f020001;
    public static final int expand=0x7f020002;
    public static final int expandable_listview_indicator=0x7f020003;
    public static final int expander_ic_maximized=0x7f020004;
    public static final int expander_ic_minimized=0x7f020005;
    /**
     * ic_spinner1 to ic_spinner8 are consecutive only because their names sort together; refer to
     * each field instead of adding an offset to the first.
     */
    public static final int ic_spinner1=0x7f020006;
    public static final int ic_spinner2=0x7f020007;
    public static final int ic_spinner3=0x7f020008;
    public static final int ic_spinner4=0x7f020009;
    public static final int ic_spinner5=0x7f02000a;
    public static final int ic_spinner6=0x7f02000b;
    public static final int ic_spinner7=0x7f02000c;
    public static final int ic_spinner8=0x7f02000d;
    public static final int icon=0x7f02000e;
    public static final int intro_1=0x7f02000f;
    public static final int intro_2=0x7f020010;
    public static final int intro_3=0x7f020011;
    public static final int logintitle=0x7f020012;
    public static final int message_received_ack_failed=0x7f020013;
    public static final int message_received_acked=0x7f020014;
    public static final int message_receved=0x7f020015;
    public static final int message_sending=0x7f020016;
    public static final int message_sent=0x7f020017;
    public static final int message_sent_acked=0x7f020018;
    public static final int message_sent_failed=0x7f020019;
    public static final int normal=0x7f02001a;
    public static final int search=0x7f02001b;
    public static final int shape_count=0x7f02001c;
    public static final int tab_indicato_shape_normal=0x7f02001d;
    public static final int tab_indicato_shape_selected=0x7f02001e;
    public static final int tab_indicator=0x7f02001f;
    public static final int tab_normal=0x7f020020;
    public static final int tab_selected=0x7f020021;
    public static final int user=0x7f020022;
    public static final int user_status_away=0x7f020023;
    public static final int user_status_busy=0x7f020024;
    public static final int user_status_donot_disturb=0x7f020025;
    public static final int user_status_hiden=0x7f020026;
    public static final int user_status_offline=0x7f020027;
    public static final int user_status_online=0x7f020028;
}
