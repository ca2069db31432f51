package com.google.android.gms.common;

import bytesource.BytesProvider;
import bytesource.ByteEncoder;

final class La extends BytesProvider {
    La(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] compute() {
        return ByteEncoder.encode("");
    }
}
