package com.ralrimex.bigant;

public final class R {
}
