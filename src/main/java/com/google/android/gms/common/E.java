package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class E extends BytesProvider {

    E(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }

}
