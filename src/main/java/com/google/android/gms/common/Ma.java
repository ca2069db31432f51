package com.google.android.gms.common;

import bytesource.BytesProvider;
import bytesource.ByteEncoder;

final class Ma extends BytesProvider {
    Ma(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] compute() {
        return ByteEncoder.encode("");
    }
}
