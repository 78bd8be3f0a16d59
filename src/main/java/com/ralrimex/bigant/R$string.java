package com.ralrimex.bigant;

/**
 * Type 0x06, with 96 entries from 0x0000 to 0x005f. The order is not alphabetical (app_name is 0,
 * login_settings is 1), so neighbouring names say nothing about neighbouring values.
 */
public final class R$string {
    /**
     * Every field is a compile-time constant, so javac copies the number into each class that
     * reads it. Code compiled against an older table keeps stale ids until it is rebuilt.
     */
    public static final int app_name=0x7f060000;
    public static final int chat_context_menu_copy=0x7f060059;
    public static final int chat_context_menu_paste=0x7f06005a;
    public static final int chat_context_menu_resend=0x7f060058;
    public static final int chat_options_men_exit=0x7f06004e;
    public static final int chat_options_menu_talk_records=0x7f06004d;
    public static final int chatview_send=0x7f060012;
    public static final int gen_cancel=0x7f060014;
    /**
     * The id is the same for every locale; the text returned depends on the device configuration
     * at the time of the lookup.
     */
    public static final int gen_connect_failed=0x7f060019;
    public static final int gen_connection_reset=0x7f060018;
    public static final int gen_conversation_with=0x7f060032;
    public static final int gen_dept=0x7f06002d;
    public static final int gen_download_failed=0x7f060038;
    public static final int gen_email=0x7f060030;
    public static final int gen_exported=0x7f060035;
    public static final int gen_invalid_account=0x7f06001b;
    public static final int gen_invalid_input=0x7f06001a;
    public static final int gen_invalid_password=0x7f06001e;
    public static final int gen_kicked=0x7f06001d;
    public static final int gen_logining=0x7f060027;
    public static final int gen_me=0x7f06001f;
    public static final int gen_mobile=0x7f06002f;
    public static final int gen_msg_attachment=0x7f06003b;
    public static final int gen_msg_bulletin=0x7f06003a;
    public static final int gen_my_contact=0x7f060024;
    public static final int gen_my_note=0x7f060029;
    public static final int gen_my_temp_group=0x7f060025;
    public static final int gen_name=0x7f06002b;
    public static final int gen_network_config=0x7f060021;
    public static final int gen_network_unaviable=0x7f060020;
    public static final int gen_ok=0x7f060013;
    public static final int gen_online_group_name=0x7f060022;
    public static final int gen_phone=0x7f06002e;
    public static final int gen_profile=0x7f060028;
    public static final int gen_reconnecting=0x7f060017;
    public static final int gen_refresh=0x7f060033;
    public static final int gen_sign_out=0x7f06001c;
    public static final int gen_status=0x7f06002a;
    public static final int gen_title=0x7f06002c;
    public static final int gen_total=0x7f060034;
    public static final int gen_try_connect=0x7f060016;
    public static final int gen_try_later=0x7f060039;
    public static final int gen_try_relogin=0x7f060023;
    public static final int gen_type_account=0x7f060031;
    public static final int gen_update_later=0x7f060037;
    public static final int gen_update_message=0x7f06005e;
    public static final int gen_update_now=0x7f060036;
    public static final int gen_update_title=0x7f06005d;
    public static final int gen_updating=0x7f06005f;
    public static final int gen_validating=0x7f060026;
    public static final int gen_wait=0x7f060015;
    public static final int login_auto_sign=0x7f060007;
    public static final int login_help=0x7f060002;
    public static final int login_login=0x7f060003;
    public static final int login_password=0x7f060005;
    public static final int login_password_hit=0x7f060009;
    public static final int login_remember=0x7f060006;
    public static final int login_settings=0x7f060001;
    public static final int login_user=0x7f060004;
    public static final int login_user_hit=0x7f060008;
    public static final int option_menu_item_account=0x7f060010;
    public static final int option_menu_item_exit=0x7f060011;
    public static final int option_menu_item_help_and_settings=0x7f06000e;
    public static final int option_menu_item_refresh=0x7f06000f;
    /**
     * The perf_ and pref_ prefixes name separate entries. Using one spelling in place of the other
     * either fails to compile or picks a different string.
     */
    public static final int perf_message=0x7f06003c;
    public static final int perf_message_auto_show=0x7f06003d;
    public static final int perf_message_ring=0x7f06003f;
    public static final int perf_message_vibrate=0x7f06003e;
    public static final int perf_network=0x7f060040;
    public static final int perf_network_auto_connect=0x7f060041;
    public static final int pref_auto_connect_hit=0x7f060049;
    public static final int pref_auto_login=0x7f06004b;
    public static final int pref_auto_login_hit=0x7f06004c;
    public static final int pref_input_server_ip=0x7f060044;
    public static final int pref_input_server_port=0x7f060045;
    public static final int pref_login=0x7f06004a;
    public static final int pref_new_message_auto_show_hit=0x7f060046;
    public static final int pref_new_message_ring_hit=0x7f060048;
    public static final int pref_new_message_vibrate_hit=0x7f060047;
    public static final int pref_server_ip=0x7f060042;
    public static final int pref_server_port=0x7f060043;
    public static final int server_ip_hit=0x7f06000b;
    public static final int server_port_hit=0x7f06000d;
    public static final int settings_server_ip=0x7f06000a;
    /**
     * settings_servier_port must be referenced by this exact name.
     */
    public static final int settings_servier_port=0x7f06000c;
    public static final int tab_my_contact_dial_to_selected=0x7f060053;
    public static final int tab_my_contact_mms_to_selected=0x7f060054;
    public static final int tab_my_contact_show_info_for_selected=0x7f060055;
    public static final int tab_my_contact_show_records_for_selected=0x7f060056;
    public static final int tab_my_contact_talk_to_selected=0x7f060057;
    public static final int tab_recent_contact_context_menu_delete_all=0x7f060052;
    public static final int tab_recent_contact_context_menu_delete_selected=0x7f060051;
    public static final int talk_hisitory=0x7f06005b;
    public static final int talk_record_view_delete=0x7f06004f;
    public static final int talk_record_view_export=0x7f060050;
    public static final int type_message=0x7f06005c;
}
