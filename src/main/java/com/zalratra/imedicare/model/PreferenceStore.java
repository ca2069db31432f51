/*
 * Stores objects as Gson JSON strings in one private SharedPreferences file, reached through a
 * lazily created instance shared by the whole process. Writes commit synchronously. Under the
 * MY_ACCOUNT_ENCRYPTED key the account's nric is encrypted only for serialisation and then
 * restored on the live object; getTyped decrypts it when a MyAccount is read. get returns Gson's
 * generic form rather than the stored class.
 */
package com.zalratra.imedicare.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalratra.imedicare.utility.MHCEncrypter;

import java.lang.reflect.Type;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final String prefsName = "MHCCLINIC_PREFS";
    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored. synchronized keeps
     * two threads from creating two instances.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context);
        return instance;
    }

    /**
     * Parsing into Object yields Gson's generic types, such as maps, lists, strings and doubles. A
     * stored MyAccount therefore comes back as a map, and its nric stays encrypted.
     */
    public Object get(String key) {
        String asJson = this.preferences.getString(key, null);
        if (asJson == null)
            return null;
        return fromJson(asJson, Object.class);
    }

    private Object fromJson(String string, Type typeOf) {
        return new Gson().fromJson(string, typeOf);
    }

    public void put(Object value, String key) {
        // The NRIC is encrypted only while the account is serialised, then decrypted again.
        if (key.equals("MY_ACCOUNT_ENCRYPTED")){
             // For this key the value must be a MyAccount with a non-null nric. A value already
             // ending in "==" is taken as encrypted and is not encrypted twice.
             MyAccount account = (MyAccount) value;
             if (!account.nric.endsWith("=="))
                 account.nric = MHCEncrypter.encrypt(account.nric);
        }
        Gson gson = new Gson();
        String asJson = gson.toJson(value);

        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, asJson);
        // commit blocks until the value is written, so a read right afterwards sees it.
        editor.commit();
        // The same instance was encrypted in place above, so the caller's object is switched back
        // to plain text after serialisation.
        if (key.equals("MY_ACCOUNT_ENCRYPTED")){
            MyAccount account = (MyAccount) value;
            if (account.nric.endsWith("=="))
                account.nric = MHCEncrypter.decrypt(account.nric);
        }
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under the key. Otherwise it parses into the requested
     * type.
     */
    public Object getTyped(String key, Type typeOf) {
        String asJson = this.preferences.getString(key, null);
        if (asJson == null)
            return null;
        Object obj = fromJson(asJson, typeOf);
        // Decryption depends on the exact requested type, so it happens only for MyAccount.class,
        // whatever key was used. It requires a non-null nric.
        if (typeOf.equals(MyAccount.class)) {
            MyAccount account = (MyAccount) obj;
            if (account.nric.endsWith("=="))
                account.nric = MHCEncrypter.decrypt(account.nric);
        }
        return obj;
    }
}
