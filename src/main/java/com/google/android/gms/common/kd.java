package com.google.android.gms.common;

final class kd extends i.da {
    kd(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }
}
