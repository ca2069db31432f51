/*
 * Holds a code and a name read from the "c" and "n" keys of a JSON object. toString yields the
 * code alone.
 */
package com.zalratra.imedicare.model;

import org.json.JSONObject;

public class CodeName {
    public String code;
    public String name;

    CodeName(JSONObject json) {
        parseJson(json);
    }

    public void parseJson(JSONObject json){
        code = json.optString("c");
        name = json.optString("n");
    }

    @Override
    public String toString() {
        return code;
    }
}
