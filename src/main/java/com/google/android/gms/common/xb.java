package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class xb extends BytesProvider {
    xb(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getEncodedBytes() {
        return ByteEncoder.encode("");
    }
}
