package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class nb extends BytesProvider {
    nb(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.toBytes("");
    }
}
