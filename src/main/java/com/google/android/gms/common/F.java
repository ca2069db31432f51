package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class F extends BytesProvider {
    F(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return ByteEncoder.toBytes("");
    }
}
