/*
 * Serializable benefit or e-card entry built from a JSON object with short keys. fromJson copies
 * the text fields, turns the "bs" array into a string of <br>-separated lines, and parses "d" into
 * a Date. Which formatter builds that text depends on the program id of the MyAccount singleton,
 * so its program must be set before any parsing. The one-letter getters at the end expose the same
 * fields under the names the e-card screens use.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalratra.imedicare.utility.DateUtils;

public class ClaimBenefit implements Serializable {

    private String name;
    private String itemCode;
    private String description;
    private String category;
    private String status;
    private String coverageCode;
    private int type;
    private Date date;

    private String benefitDetails;

    /**
     * Leaves every field null or 0 until fromJson is called.
     */
    ClaimBenefit() {}


    public void fromJson(JSONObject data) {

        name = data.optString("n");
        itemCode = data.optString("ic");
        description = data.optString("e");
        category = data.optString("c");
        // When "bs" is missing or JSON null, benefitDetails stays null. When its text is not a
        // valid JSON array, benefitDetails becomes "".
        if (!data.isNull("bs")) {
            try {

                JSONArray policiesArray = new JSONArray(data.optString("bs"));
                // Program 6 gets co-pay lines, and every other program gets plan-and-entitlement
                // lines.
                if (MyAccount.getInstance().program.programId == 6) {
                    benefitDetails = formatCopays(policiesArray);
                }else {
                    benefitDetails = formatBenefits(policiesArray);
                }

            } catch (JSONException e) {
                benefitDetails = "";
            }
        }

        status = data.optString("s");
        coverageCode = data.optString("cc");
        // Type falls back to 1 when "t" is missing or not numeric.
        type = data.optInt("t", 1);
        String formattedDate = data.optString("d");

        Date now = new Date();
        // With no "d", the current time is put through the same day-to-second pattern that a
        // supplied value uses, so both paths build the date from the same kind of text.
        if (formattedDate.length() == 0) {

            String formattedDateStr = DateUtils.format(now, "dd/MM/yyyy HH:mm:ss");
            date = DateUtils.parse(formattedDateStr, "dd/MM/yyyy HH:mm:ss");
        } else {

            date = DateUtils.parse(formattedDate, "dd/MM/yyyy HH:mm:ss");
        }
    }

    public String getDescription() {
        return this.description;
    }

    public String getItemCode() {
        return this.itemCode;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public String getCoverageCode() { return this.coverageCode; }

    public String getFormattedDate() {
        return DateUtils.format(this.date, "dd MMM yyyy h:mma");
    }

    public String getStatus() {

        return this.status;
    }

    ClaimBenefit(JSONObject data) {

        fromJson(data);
    }

    public String getCategory() {
        return category;
    }

    // One "plan - entitlement" line per policy, each ending in <br>.
    private String formatBenefits(JSONArray policiesArray) throws JSONException {
        String details = "";
        for (int i = 0; i < policiesArray.length(); i++) {
            JSONObject obj = policiesArray.getJSONObject(i);

            // For example, {"p":"GP","e":"10 visits"} produces "GP - 10 visits<br>".
            String row = "";
            row += obj.optString("p");
            row += " - ";
            row += obj.optString("e");
            row += "<br>";

            details += row;
        }

        return details;
    }

    // Display text or co-pay lines per policy, without a trailing <br>.
    private String formatCopays(JSONArray policiesArray) throws JSONException {
        String details = "";
        for (int i = 0; i < policiesArray.length(); i++) {
            JSONObject obj = policiesArray.getJSONObject(i);

            String row = "";

            // A non-empty displayText replaces both co-pay lines for that policy.
            if (obj.optString("displayText").length() > 0) {
                row += obj.optString("displayText");
                row += "<br>";
            }else {

                // A copay of 0 or a missing copay adds no line. Given {"p":"GP -
                // Panel","copay":10,"copayType":"$"}, the row is "GP CoPay: $10<br>". With
                // copayType "%" and a copay of 20, it is "GP CoPay: 20%<br>".
                if (obj.optInt("copay") > 0){

                    row += abbreviatePlan(obj.optString("p"));
                    row += " CoPay: ";

                    if (obj.optString("copayType").equalsIgnoreCase("$")) {

                        row += "$";
                        row += obj.optInt("copay");

                    }else {

                        row += obj.optInt("copay");
                        row += obj.optString("copayType");
                    }

                    row += "<br>";
                }

                // The second co-pay is always labelled "H&S", whatever the plan.
                if (obj.optInt("copay2") > 0){

                    row += "H&S CoPay: ";

                    if (obj.optString("copayType2").equalsIgnoreCase("$")) {

                        row += "$";
                        row += obj.optInt("copay2");

                    }else {

                        row += obj.optInt("copay2");
                        row += obj.optString("copayType2");
                    }

                    row += "<br>";
                }
            }

            details += row;
        }

        // Only the final 4-character "<br>" is removed, so the separators between lines stay, and
        // an empty result stays as it is.
        if (details.endsWith("<br>")) {

            details = details.substring(0, details.length() - 4);
        }

        return details;
    }

    /**
     * Only these two exact plan names, ignoring case, are shortened, and any other name is
     * returned unchanged.
     */
    private String abbreviatePlan(String plan) {
        if (plan.equalsIgnoreCase("GP - Panel")){
            return "GP";
        } else if (plan.equalsIgnoreCase("Specialist - Panel(Private)")) {
            return "SP";
        } else {

            return plan;
        }
    }

    public String getBenefitDetails() {
        return benefitDetails;
    }

    // The e-card screens' names for the fields above ("ic", "c", "e", "t", "d", "bs", "cc", "s").
    public String getNric() { return itemCode; }
    public String getCompany() { return category; }
    public String getEmployee() { return description; }
    public int getCardType() { return type; }
    public int getMemberType() { return type; }
    public String getTime() { return getFormattedDate(); }
    public String getBenefit() { return benefitDetails; }
    public String getPolicy() { return coverageCode; }
    public String getCompanyCode() { return coverageCode; }
    public String getRemarks() { return status; }

}
