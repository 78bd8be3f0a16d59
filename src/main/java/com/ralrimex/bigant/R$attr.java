package com.ralrimex.bigant;

/**
 * Holds no fields; type byte 0x01 appears in no other class here.
 */
public final class R$attr {
}
