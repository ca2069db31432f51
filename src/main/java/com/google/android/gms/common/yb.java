package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class yb extends BytesProvider {

    @Override
    protected byte[] getBytes() {
        return ByteEncoder.encode("");
    }

    yb(byte[] bytes) {
        super(bytes);
    }
}
