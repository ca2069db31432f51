package com.google.android.gms.common;

final class J extends internal.BytesProvider {
    J(byte[] bytes) {
        super(bytes);
    }

    @Override // internal.BytesProvider
    protected byte[] defaultBytes() {
        return internal.ByteEncoder.toBytes("");
    }
}
