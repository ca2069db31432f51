package com.google.android.gms.common;

import bytesource.BytesProvider;
import bytesource.ByteEncoder;

final class Ob extends BytesProvider {
    Ob(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] compute() {
        return ByteEncoder.encode("");
    }
}
