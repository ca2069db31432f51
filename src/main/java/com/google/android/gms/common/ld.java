package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class ld extends BytesProvider {
    ld(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] buildBytes() {
        return ByteEncoder.encode("");
    }
}
