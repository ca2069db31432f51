package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class wc extends BytesProvider {
    wc(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getEncodedBytes() {
        return ByteEncoder.encode("");
    }
}
