package com.ralrimex.bigant;

/**
 * Type 0x09; these ids name menu resources, which go to a MenuInflater.
 */
public final class R$menu {
    public static final int chat_context_menu=0x7f090000;
    public static final int chat_context_menu_2=0x7f090001;
    public static final int chat_options_menu=0x7f090002;
    public static final int tab_my_contact_context_menu=0x7f090003;
    public static final int tab_recent_contact_context_menu=0x7f090004;
}
