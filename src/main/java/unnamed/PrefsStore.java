package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

    private SharedPreferences prefs;

    private String placeholder = "";

    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only putFlag calls this, so getFlag passes a null key straight to the preferences.
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Return a boolean value for the given key. If the key does not exist. The
     * defValue is returned instead.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if there is no preference present.
     * @return Returns the preference value if it exists, or defValue.
     */
    public boolean getFlag(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }


    /**
     * Save a boolean value in the shared preference.
     */
    public void putFlag(String key, boolean value) {
        checkKey(key);
        // apply() persists asynchronously, but getFlag sees the new value immediately.
        prefs.edit().putBoolean(key, value).apply();
    }


}
