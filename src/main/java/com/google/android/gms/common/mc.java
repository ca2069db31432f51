package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class mc extends BytesProvider {
    mc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] buildBytes() {
        return ByteEncoder.encode("");
    }
}
