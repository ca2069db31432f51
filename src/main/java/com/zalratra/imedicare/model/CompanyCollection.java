/*
 * Keeps the current list of Company objects in a lazily created singleton. setCompanies replaces
 * that list with one parsed from the companies array, with each company resolved against the
 * shared settings array. In parseCompanies, an element that is not a JSON object is reported to
 * Flurry, logged and skipped, so the result can be shorter than the input.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCollection {
	private static CompanyCollection instance;
	private List<Company> companies;

	public CompanyCollection() {
		companies = new ArrayList();
	}

	public static CompanyCollection getInstance() {
		if (instance == null) {
			instance = new CompanyCollection();
		}
		return instance;
	}

	/**
	 * Returns a new list and does not touch the stored one. Only setCompanies installs it.
	 */
	public List<Company> parseCompanies(JSONArray companiesArray, JSONArray companySettingsArray) {
		List<Company> companies = new ArrayList<Company>();
		for (int i = 0; i < companiesArray.length(); i++) {
			try {
				companies.add(parseCompany(companiesArray.getJSONObject(i), companySettingsArray));
			} catch (JSONException e) {
				FlurryAgent.onError("CompaniesCollection_CompaniesParseError",
						e.getMessage(), e);
				Log.e("CompaniesCollection", "Error in parsing companies");
			}
		}
		return companies;
	}

	public void setCompanies(JSONArray companiesArray, JSONArray companySettingsArray) {
		companies = parseCompanies(companiesArray, companySettingsArray);
	}

	private Company parseCompany(JSONObject jsonObject, JSONArray companySettingsArray) {
		Company company = new Company();
		company.parse(jsonObject, companySettingsArray);
		return company;
	}

	/**
	 * Returns the stored list itself, which is empty until setCompanies runs.
	 */
	public List<Company> getCompanies() {
		return companies;
	}
}
