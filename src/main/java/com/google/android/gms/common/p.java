package com.google.android.gms.common;

final class p extends i.da {

    p(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }

}
