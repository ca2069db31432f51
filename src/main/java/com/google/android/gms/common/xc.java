package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class xc extends BytesProvider {

    @Override
    protected byte[] getBytes() {
        return ByteEncoder.encode("");
    }

    xc(byte[] bytes) {
        super(bytes);
    }
}
