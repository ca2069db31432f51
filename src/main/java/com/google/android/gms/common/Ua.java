package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Ua extends BytesProvider {
    Ua(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.toBytes("");
    }
}
