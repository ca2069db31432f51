package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Ib extends BytesProvider{
    Ib(byte[] bytes){
        super(bytes);
    }

    @Override
    protected byte[] computeBytes(){
        return ByteEncoder.encode("");
    }
}
