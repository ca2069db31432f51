package com.google.android.gms.common;

final class k extends i.da {
    k(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }
}
