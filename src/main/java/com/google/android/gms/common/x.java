package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class x extends BytesProvider {
    x(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getEncodedBytes() {
        return ByteEncoder.encode("");
    }
}
