package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Rb extends BytesProvider {

    Rb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }
}
