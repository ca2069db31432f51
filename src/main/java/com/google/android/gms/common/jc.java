package com.google.android.gms.common;

import bytedata.BytesProvider;
import bytedata.ByteEncoder;

final class jc extends BytesProvider {
    jc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteEncoder.encode("");
    }
}
