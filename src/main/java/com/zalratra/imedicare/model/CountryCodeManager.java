/*
 * Keeps one shared, name-sorted list of countries built from a JSON array, with an "OTHERS" entry
 * appended at the end. loadCountryCodes parses each element through findCountryCode, which reuses
 * a country from the currently held list whenever the calling code matches. It then sorts the
 * result and appends OTHERS. Elements that fail to parse are reported to Flurry and skipped.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeManager {
    private List<Country> countryCodes = new ArrayList<>();
    private static CountryCodeManager instance;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static CountryCodeManager getInstance() {
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    public List<Country> getCountryCodes() {
        return countryCodes;
    }


    /**
     * findCountryCode still sees the previous list here, because the field is replaced only after
     * this method returns.
     */
    public List<Country> parseCountryCodes(JSONArray countryCodesJson) {
        List<Country> countries = new ArrayList<>();

        for ( int i = 0; i < countryCodesJson.length(); i++) {
            try {
                JSONObject jsonObject = countryCodesJson.getJSONObject(i);
                Country country = findCountryCode(jsonObject);
                countries.add(country);
            } catch (JSONException e) {
                FlurryAgent.onError("MHCCountryCode_CountryCodesParseError", e.getMessage(), e);
                Log.e("MHCCountryCode", "Error in parsing country codes");
            }
        }
        return countries;
    }

    public void loadCountryCodes(JSONArray countryCodes) {
        // An empty array leaves a list that holds only the OTHERS entry.
        this.countryCodes = parseCountryCodes(countryCodes);

        Collections.sort(CountryCodeManager.getInstance().countryCodes, new CountryCodeComparator());
        // OTHERS is added after sorting, so it stays last whatever its name.
        Country others = new Country();
        others.setName("OTHERS");
        others.setCallingCodes("");
        others.setDisplay("OTHERS");
        this.countryCodes.add(others);
    }

    // Reuses an already loaded country with the same code, else parses a new one. An entry
    // without a "code" is always parsed, so it never matches the OTHERS entry's empty code.
    private Country findCountryCode(JSONObject jsonObject) {
        Country result = null;
        for (Country country : countryCodes) {
            if (country.getCallingCodes().equals(jsonObject.optString("code", null))) {
                result = country;
                break;
            }
        }
        if (result == null) {
            result = new Country();
            result.parse(jsonObject);
        }
        return result;
    }

    private static class CountryCodeComparator implements Comparator<Country> {

        @Override
        public int compare(Country country1, Country country2) {
            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
            return country1.getName().compareTo(country2.getName());
        }
    }
}
