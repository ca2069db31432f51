package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Gb
extends BytesProvider {
    Gb(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected byte[] encode() {
        return ByteEncoder.encode("");
    }
}
