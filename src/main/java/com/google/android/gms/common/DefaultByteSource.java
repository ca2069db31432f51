package com.google.android.gms.common;

final class DefaultByteSource extends ByteSources.BytesProvider {
    DefaultByteSource(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] loadBytes() {
        return ByteSources.ByteEncoder.encode("");
    }
}
