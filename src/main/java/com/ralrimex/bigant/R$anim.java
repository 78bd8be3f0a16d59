package com.ralrimex.bigant;

/**
 * Type byte 0x04; changing a value breaks lookup of the packaged animation.
 */
public final class R$anim {
    public static final int cycleinterpolator=0x7f040000;
    public static final int shake=0x7f040001;
    public static final int waitting=0x7f040002;
}
