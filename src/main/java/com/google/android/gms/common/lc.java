package com.google.android.gms.common;

final class lc extends i.da {
    lc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }
}
