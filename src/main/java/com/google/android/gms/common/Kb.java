package com.google.android.gms.common;

final class Kb extends internal.BytesProvider {
    Kb(byte[] bytes) {
        super(bytes);
    }

    @Override // internal.BytesProvider
    protected byte[] defaultBytes() {
        return internal.ByteEncoder.toBytes("");
    }
}
