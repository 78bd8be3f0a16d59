package com.ralrimex.bigant;

/**
 * Type 0x05, holding one entry, perference_activity, named as it stands.
 */
public final class R$xml {
    public static final int perference_activity=0x7f050000;
}
