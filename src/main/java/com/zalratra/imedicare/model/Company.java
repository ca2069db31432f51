/*
 * Holds one company record plus feature switches taken from a matching entry in a separate
 * settings array. parse reads the top-level fields, then copies flags and messages from the first
 * settings entry whose "code" equals settingsCode. The @SerializedName names let Gson map the same
 * fields. The getters only expose what parse stored.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company {
	@SerializedName("programId")
	private int programId;
	@SerializedName("companyName")
	private String companyName;
	@SerializedName("companyCode")
	private String companyCode;
	/**
	 * Links this company to the settings entry with the same "code". It stays 0 when the JSON
	 * lacks it.
	 */
	@SerializedName("settingsCode")
	private int settingsCode;
	/**
	 * Each gated feature has a flag, a message text and a download flag. All three are filled only
	 * from the matching settings entry and stay false or null when no entry matches.
	 */
	@SerializedName("disabledLogin")
	private boolean disabledLogin;
	@SerializedName("disabledLoginMsg")
	private String disabledLoginMsg;
	@SerializedName("disabledLoginDownload")
	private boolean disabledLoginDownload;
	@SerializedName("disabledHome")
	private boolean disabledHome;
	@SerializedName("disabledHomeMsg")
	private String disabledHomeMsg;
	@SerializedName("disabledHomeDownload")
	private boolean disabledHomeDownload;
	@SerializedName("disabledClinic")
	private boolean disabledClinic;
	@SerializedName("disabledClinicMsg")
	private String disabledClinicMsg;
	@SerializedName("disabledClinicDownload")
	private boolean disabledClinicDownload;
	@SerializedName("disabledEcard")
	private boolean disabledEcard;
	@SerializedName("disabledEcardMsg")
	private String disabledEcardMsg;
	@SerializedName("disabledEcardDownload")
	private boolean disabledEcardDownload;
	@SerializedName("disabledElrivio")
	private boolean disabledElrivio;
	@SerializedName("disabledElrivioMsg")
	private String disabledElrivioMsg;
	@SerializedName("disabledElrivioDownload")
	private boolean disabledElrivioDownload;
	@SerializedName("disabledSubmitElrivio")
	private boolean disabledSubmitElrivio;
	@SerializedName("disabledSubmitElrivioMsg")
	private String disabledSubmitElrivioMsg;
	@SerializedName("disabledSubmitElrivioDownload")
	private boolean disabledSubmitElrivioDownload;
	/**
	 * Read from the settings entry, not from the company object.
	 */
	@SerializedName("playstore")
	private String playstore;

	/**
	 * A key that is absent leaves its field untouched, so a reused Company keeps earlier values.
	 * The company name is read from "name" here, while its serialized name is "companyName".
	 */
	public void parse(JSONObject jsonObject, JSONArray companySettingsArray) {
		if (jsonObject.has("programId")) {
			programId = jsonObject.optInt("programId");
		}
		if (jsonObject.has("name")) {
			companyName = jsonObject.optString("name");
		}
		if (jsonObject.has("companyCode")) {
			companyCode = jsonObject.optString("companyCode");
		}
		// Must be read before the loop, because the loop matches against it. When it is missing it
		// stays 0, which matches entries whose "code" is 0 or missing, since optInt returns 0 for
		// an absent key.
		if (jsonObject.has("settingsCode")) {
			settingsCode = jsonObject.optInt("settingsCode");
		}

		JSONObject settingsJson = null;
		// Scans the entries in order; settingsJson is reassigned on each pass.
		for (int i=0; i<companySettingsArray.length(); i++){
			try {
				settingsJson = companySettingsArray.getJSONObject(i);
				// Entries for other settings codes are skipped without reading any of their
				// fields.
				if (settingsJson.optInt("code") != settingsCode) {
					continue;
				}

				if (settingsJson.has("disabledLogin")) {
					// Only the integer value 1 sets true. For example, 2 gives false, and so does
					// a value optInt cannot read as a number, which it turns into 0.
					this.disabledLogin = settingsJson.optInt("disabledLogin") == 1 ? true : false;
				}
				if (settingsJson.has("disabledLoginMsg")) {
					disabledLoginMsg = settingsJson.optString("disabledLoginMsg");
				}
				if (settingsJson.has("disabledLoginDownload")) {
					disabledLoginDownload = settingsJson.optInt("disabledLoginDownload") == 1 ? true : false;
				}
				if (settingsJson.has("disabledHome")) {
					disabledHome = settingsJson.optInt("disabledHome") == 1 ? true : false;
				}
				if (settingsJson.has("disabledHomeMsg")) {
					disabledHomeMsg = settingsJson.optString("disabledHomeMsg");
				}
				if (settingsJson.has("disabledHomeDownload")) {
					disabledHomeDownload = settingsJson.optInt("disabledHomeDownload") == 1 ? true : false;
				}
				if (settingsJson.has("disabledClinic")) {
					disabledClinic = settingsJson.optInt("disabledClinic") == 1 ? true : false;
				}
				if (settingsJson.has("disabledClinicMsg")) {
					disabledClinicMsg = settingsJson.optString("disabledClinicMsg");
				}
				if (settingsJson.has("disabledClinicDownload")) {
					disabledClinicDownload = settingsJson.optInt("disabledClinicDownload") == 1 ? true : false;
				}
				if (settingsJson.has("disabledEcard")) {
					disabledEcard = settingsJson.optInt("disabledEcard") == 1 ? true : false;
				}
				if (settingsJson.has("disabledEcardMsg")) {
					disabledEcardMsg = settingsJson.optString("disabledEcardMsg");
				}
				if (settingsJson.has("disabledEcardDownload")) {
					disabledEcardDownload = settingsJson.optInt("disabledEcardDownload") == 1 ? true : false;
				}
				if (settingsJson.has("disabledElrivio")) {
					disabledElrivio = settingsJson.optInt("disabledElrivio") == 1 ? true : false;
				}
				if (settingsJson.has("disabledElrivioMsg")) {
					disabledElrivioMsg = settingsJson.optString("disabledElrivioMsg");
				}
				if (settingsJson.has("disabledElrivioDownload")) {
					disabledElrivioDownload = settingsJson.optInt("disabledElrivioDownload") == 1 ? true : false;
				}
				if (settingsJson.has("disabledSubmitElrivio")) {
					disabledSubmitElrivio = settingsJson.optInt("disabledSubmitElrivio") == 1 ? true : false;
				}
				if (settingsJson.has("disabledSubmitElrivioMsg")) {
					disabledSubmitElrivioMsg = settingsJson.optString("disabledSubmitElrivioMsg");
				}
				if (settingsJson.has("disabledSubmitElrivioDownload")) {
					disabledSubmitElrivioDownload = settingsJson.optInt("disabledSubmitElrivioDownload") == 1 ? true : false;
				}
				if (settingsJson.has("playstore")) {
					playstore = settingsJson.optString("playstore");
				}

				// Stops at the first matching entry, so later entries with the same code are
				// ignored.
				break;
			} catch (JSONException e) {
				// getJSONObject throws when an element is not an object. That element is logged
				// and the scan moves on to the next one.
				Log.e("MigrationCompany", "Error in parsing MigrationCompany");
			}
		}
	}

	public boolean isDisabledClinic() {
		return disabledClinic;
	}

	public boolean isDisabledClinicDownload() {
		return disabledClinicDownload;
	}

	public String getDisabledClinicMsg() {
		return disabledClinicMsg;
	}

	public boolean isDisabledEcard() {
		return disabledEcard;
	}

	public String getDisabledEcardMsg() {
		return disabledEcardMsg;
	}

	public boolean isDisabledElrivio() {
		return disabledElrivio;
	}

	public boolean isDisabledElrivioDownload() {
		return disabledElrivioDownload;
	}

	public String getDisabledElrivioMsg() {
		return disabledElrivioMsg;
	}

	public boolean isDisabledLogin() {
		return disabledLogin;
	}

	public boolean isDisabledLoginDownload() {
		return disabledLoginDownload;
	}

	public String getDisabledLoginMsg() {
		return disabledLoginMsg;
	}

	public boolean isDisabledSubmitElrivio() {
		return disabledSubmitElrivio;
	}

	public boolean isDisabledSubmitElrivioDownload() {
		return disabledSubmitElrivioDownload;
	}

	public String getDisabledSubmitElrivioMsg() {
		return disabledSubmitElrivioMsg;
	}

	public String getPlaystore() {
		return playstore;
	}

	public int getProgramId() {
		return programId;
	}

	@Override
	public String toString() {
		// Lists every field, suited to logging the parsed state.
		return "MigrationCompany{" +
				"programId=" + programId +
				", companyName='" + companyName + '\'' +
				", companyCode='" + companyCode + '\'' +
				", settingsCode=" + settingsCode +
				", disabledLogin=" + disabledLogin +
				", disabledLoginMsg='" + disabledLoginMsg + '\'' +
				", disabledLoginDownload=" + disabledLoginDownload +
				", disabledHome=" + disabledHome +
				", disabledHomeMsg='" + disabledHomeMsg + '\'' +
				", disabledHomeDownload=" + disabledHomeDownload +
				", disabledClinic=" + disabledClinic +
				", disabledClinicMsg='" + disabledClinicMsg + '\'' +
				", disabledClinicDownload=" + disabledClinicDownload +
				", disabledEcard=" + disabledEcard +
				", disabledEcardMsg='" + disabledEcardMsg + '\'' +
				", disabledEcardDownload=" + disabledEcardDownload +
				", disabledElrivio=" + disabledElrivio +
				", disabledElrivioMsg='" + disabledElrivioMsg + '\'' +
				", disabledElrivioDownload=" + disabledElrivioDownload +
				", disabledSubmitElrivio=" + disabledSubmitElrivio +
				", disabledSubmitElrivioMsg='" + disabledSubmitElrivioMsg + '\'' +
				", disabledSubmitElrivioDownload=" + disabledSubmitElrivioDownload +
				", playstore='" + playstore + '\'' +
				'}';
	}

	public String getCompanyCode() {
		return companyCode;
	}
}
