package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class vc extends BytesProvider {

    vc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteEncoder.encode("");
    }
}
