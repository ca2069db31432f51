package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Ia extends BytesProvider{
    Ia(byte[] bytes){
        super(bytes);
    }

    @Override
    protected byte[] computeBytes(){
        return ByteEncoder.encode("");
    }
}
