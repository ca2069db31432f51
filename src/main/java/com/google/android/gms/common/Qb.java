package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Qb extends BytesProvider {

    Qb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }
}
