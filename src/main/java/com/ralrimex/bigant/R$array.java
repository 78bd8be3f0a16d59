package com.ralrimex.bigant;

/**
 * Indices are not in name order: status holds entry 0 and intro entry 1.
 */
public final class R$array {
    public static final int intro=0x7f070001;
    public static final int status=0x7f070000;
}
