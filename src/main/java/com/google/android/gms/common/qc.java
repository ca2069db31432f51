package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class qc extends BytesProvider{
    qc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] emptyBytes() {
        return ByteEncoder.encode("");
    }
}
