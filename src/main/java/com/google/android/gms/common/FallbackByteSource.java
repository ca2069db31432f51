package com.google.android.gms.common;

final class FallbackByteSource extends ByteSources.BytesProvider {
    FallbackByteSource(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] loadBytes() {
        return ByteSources.ByteEncoder.encode("");
    }
}
