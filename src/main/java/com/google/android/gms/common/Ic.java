package com.google.android.gms.common;

final class Ic extends internal.BytesProvider {
    Ic(byte[] bytes) {
        super(bytes);
    }

    @Override // internal.BytesProvider
    protected byte[] defaultBytes() {
        return internal.ByteEncoder.toBytes("");
    }
}
