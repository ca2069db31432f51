package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class s extends BytesProvider {

    s(byte[] x) {
        super(x);
    }

    @Override
    protected final byte[] emptyBytes() {
        return ByteEncoder.encode("");
    }
}
