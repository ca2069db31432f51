package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FamilyMember implements Serializable {

    public String memberId;

    public String name;

    public boolean isPrimary;

    public String relationship;

    FamilyMember(JSONObject data) {

        fromJson(data);
    }

    public void fromJson(JSONObject data) {

        memberId = data.optString("id");
        name = data.optString("n");
        // Missing keys give empty strings and isPrimary false. Only code in this package can
        // construct a member.
        isPrimary = data.optBoolean("sd", false);
        relationship = data.optString("pt");
    }

}
