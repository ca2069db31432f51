package com.google.android.gms.common;

import bytedata.BytesProvider;
import bytedata.ByteEncoder;

final class jb extends BytesProvider {
    jb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteEncoder.encode("");
    }
}
