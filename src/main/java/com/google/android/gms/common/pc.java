package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class pc extends BytesProvider {

    pc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] emptyBytes() {
        return ByteEncoder.encode("");
    }
}
