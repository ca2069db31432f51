package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class t extends BytesProvider {

    t(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteEncoder.encode("");
    }
}
