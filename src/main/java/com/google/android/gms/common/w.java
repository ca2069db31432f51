package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class w extends BytesProvider {

    w(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteEncoder.encode("");
    }
}
