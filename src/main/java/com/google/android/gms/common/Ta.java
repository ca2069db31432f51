package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class Ta
        extends BytesProvider {

    Ta(byte[] bytesSupplier) {
        super(bytesSupplier);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteEncoder.encode("");
    }
}
