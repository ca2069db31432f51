package com.google.android.gms.common;

final class ob extends i.da {

    ob(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }

}
