package com.google.android.gms.common;

final class ic
extends i.da {
    ic(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return i.a_2.a("");
    }
}
