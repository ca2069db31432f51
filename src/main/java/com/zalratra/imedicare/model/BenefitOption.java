/*
 * A serializable value object for one benefit option. The package-private constructor fills it
 * through fromJson, and calling fromJson again overwrites all four fields from another object.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BenefitOption implements Serializable {

    public String benefitId;

    public String name;

    public boolean requiresDiagnosis;

    public String providerLabel;

    BenefitOption(JSONObject data) {

        fromJson(data);
    }

    public void fromJson(JSONObject data) {

        benefitId = data.optString("id");
        name = data.optString("n");
        // Missing keys give empty strings and requiresDiagnosis false. Only code in this package can
        // construct an option.
        requiresDiagnosis = data.optBoolean("sd", false);
        providerLabel = data.optString("pt");
    }

}
