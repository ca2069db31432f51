package com.google.android.gms.common;

final class oc extends i.da {

    oc(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }

}
