package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class I extends BytesProvider{
    I(byte[] bytes){
        super(bytes);
    }

    @Override
    protected byte[] computeBytes(){
        return ByteEncoder.encode("");
    }
}
