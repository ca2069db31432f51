package com.google.android.gms.common;

final class EmptyByteSource extends ByteSources.BytesProvider {
    EmptyByteSource(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] loadBytes() {
        return ByteSources.ByteEncoder.encode("");
    }
}
