package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Eb extends BytesProvider {
    Eb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return ByteEncoder.toBytes("");
    }
}
