package com.ralrimex.bigant;

/**
 * Type 0x08. The names status and tab_normal recur in other types with different ids.
 */
public final class R$color {
    public static final int listview_background=0x7f080003;
    public static final int my_board_background=0x7f080000;
    public static final int my_board_text_color=0x7f080001;
    public static final int status=0x7f080002;
    public static final int tab_normal=0x7f080004;
    public static final int tab_press=0x7f080005;
    public static final int tab_selected=0x7f080006;
}
