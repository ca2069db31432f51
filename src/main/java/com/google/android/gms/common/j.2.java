package com.google.android.gms.common;

final class j
extends i.da {
    j(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return i.a_2.a("");
    }
}
