package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Bc extends BytesProvider {

    Bc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }

}
