package com.google.android.gms.common;

final class id
extends i.da {
    id(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return i.a_2.a("");
    }
}
