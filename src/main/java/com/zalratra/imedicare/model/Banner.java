/*
 * Serializable banner entry parsed from JSON and ordered by its numeric banner id. The web URL is
 * only set when "webURL" is present and not JSON null, and otherwise stays null.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Banner implements Serializable, Comparable<Banner>{

    private int bannerId;
    private int publish;
    private String webUrl;
    private String name;
    private String imageName;

    public void fromJson(JSONObject data) {

        bannerId = data.optInt("bannerId");
        name = data.optString("name");
        if(!data.isNull("webURL")){
            webUrl = data.optString("webURL");
        }
        imageName = data.optString("imageName");
        publish = data.optInt("publish");
    }

    @Override
    public int compareTo(Banner another) {
        // Both int ids widen exactly to double, so ids 3 and 7 give a negative value, meaning
        // ascending id order.
        return Double.compare(this.bannerId, another.bannerId);
    }
}
