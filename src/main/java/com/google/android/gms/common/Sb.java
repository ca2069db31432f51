package com.google.android.gms.common;

import internal.BytesProvider;
import internal.ByteEncoder;

final class Sb
        extends BytesProvider {

    Sb(byte[] bytesSupplier) {
        super(bytesSupplier);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteEncoder.encode("");
    }
}
