package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class o extends BytesProvider {
    o(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.toBytes("");
    }
}
