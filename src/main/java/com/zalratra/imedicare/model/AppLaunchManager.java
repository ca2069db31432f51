/*
 * Loads launch configuration from a bundled asset or from the server. Both paths go through
 * parseAppLaunch, which fills the program, area code, banner and company stores. It also records
 * the minimum Android app version. isAppUpdateRequired compares that version with the installed
 * one, so it only works after a successful parse.
 */
package com.zalratra.imedicare.model;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppLaunchManager {

    /**
     * Set only by parseAppLaunch. It stays null until a parse has succeeded.
     */
    private static String androidVersion;

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. It parses the result the same way as a server response. Any I/O or JSON
     * failure is only printed, so earlier store contents remain.
     */
    public static void loadBundledConfig() {
        try {
            InputStream is = IncomeCL3Application.context.getAssets().open("applaunch.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            JSONTokener tokener = new JSONTokener(json);
            JSONObject object = (JSONObject) tokener.nextValue();
            Log.d("AppLaunchManager", "object "+object);
            parseAppLaunch(object);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getAppVersionName() {
        String version = "";
        try {
            PackageInfo packageInfo = IncomeCL3Application.context.getPackageManager()
                    .getPackageInfo(IncomeCL3Application.context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("AppLaunchManager", "Cannot get current version code.");
        }
        return version;
    }

    /**
     * Compares major, then minor, then patch as integers. Server "1.4.0" against app "1.3.9":
     * majors are equal and 4 > 3, so it returns true. Equal or older server versions return false.
     * Both strings need at least three dot-separated integer parts.
     */
    static boolean isAppUpdateRequired() {


        String regex = "\\.";
        String thisAppVersion = getAppVersionName();


        String[] androidVer = androidVersion.split(regex);
        String[] thisAppVer = thisAppVersion.split(regex);

        if (Integer.valueOf(androidVer[0]) > Integer.valueOf(thisAppVer[0])) {
            return true;
        } else if (Integer.valueOf(androidVer[0]).equals(Integer.valueOf(thisAppVer[0]))) {
            if (Integer.valueOf(androidVer[1]) > Integer.valueOf(thisAppVer[1])) {
                return true;
            } else if (Integer.valueOf(androidVer[1]).equals(Integer.valueOf(thisAppVer[1]))) {
                if (Integer.valueOf(androidVer[2]) > Integer.valueOf(thisAppVer[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The callback's onCancel is invoked before the request is even built. The actual result
     * arrives later through the response or error listener once the queued GET completes.
     */
    public static void loadLaunchConfig(MyAccount account, Map<String, String> params, ResultCallback callback) {
        callback.onCancel();


        final String url = "https://clinics.example/api/v3/appLaunch";

        Log.d("AppLaunchManager", url);
        ParamsStringRequest req = new ParamsStringRequest(Request.Method.GET, url, params, null, new AppLaunchResponseListener(callback), new AppLaunchErrorListener(callback));


        RequestManager.addToQueue(req);

    }


    /**
     * Sections are applied in order and each replaces shared state as it goes. If a later key such
     * as "areacodes" is missing, the JSONException leaves earlier sections, like programs, already
     * updated.
     */
    static void parseAppLaunch(JSONObject responseData) throws JSONException {

        Log.d("AppLaunchManager", "Parse androidversion");
        JSONObject options = responseData.getJSONObject("options");
        androidVersion = options.getString("androidversion_cl3_income");


        Log.d("AppLaunchManager", "Parse Program");
        JSONArray programs = responseData.getJSONArray("programs");
        // Programs are cleared first, so the collection holds only this response's list rather
        // than a merge.
        ProgramCollection.programs.clear();
        ProgramCollection.load(programs);

        Log.d("AppLaunchManager", "Parse AreaCodes");
        JSONArray areaCodes = responseData.getJSONArray("areacodes");
        AreaCodeStore.getInstance().loadAreaCodes(areaCodes);


        Log.d("AppLaunchManager", "Parse Banners");
        JSONArray banners = responseData.getJSONArray("banners");
        BannerManager.getInstance().loadBanners(banners);


        Log.d("AppLaunchManager", "Parse migration_companies");
        // Migration companies are optional. When that key is present, "migrationCompaniesSettings"
        // must also be present or parsing throws.
        if (!responseData.isNull("migrationCompanies")) {
            JSONArray companies = responseData.getJSONArray("migrationCompanies");
            JSONArray companiesSettings = responseData.getJSONArray("migrationCompaniesSettings");
            CompanyCollection.getInstance().setCompanies(companies, companiesSettings);
        }
    }
}
