/*
 * A Gson type token for List<AreaCode> that also keeps a reference to an AreaCodeStore.
 */
package com.zalratra.imedicare.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AreaCodeListType extends TypeToken<List<AreaCode>> {
    final AreaCodeStore areaCodes;

    AreaCodeListType(AreaCodeStore areaCodes) {
        this.areaCodes = areaCodes;
    }
}
