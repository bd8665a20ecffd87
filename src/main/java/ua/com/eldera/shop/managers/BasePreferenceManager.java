package ua.com.eldera.shop.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Abstract class for handling Shared Preferences
 * <p>
 * Abstract class defines {@link android.content.SharedPreferences} used by its children
 * through the store and restore methods.
 * </p>
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class BasePreferenceManager {

    private SharedPreferences mSharedPreferences;

    public BasePreferenceManager(Application application) {
        // Every subclass shares this single preferences file, so keys must be unique across all
        // managers.
        mSharedPreferences = application.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Renaming this file name leaves values already stored on devices unreachable.
     */
    public static final String APP_PREFERENCES = "mysettings";

    /**
     * <p>
     * Put String by key
     * </p>
     *
     * @param key   key of a String
     * @param value value of a String
     */
    public void storeString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // apply() writes to disk in the background; reads through this instance see the new value
        // at once.
        editor.apply();
    }

    /**
     * <p>
     * Put boolean by key
     * </p>
     *
     * @param key   key of a boolean
     * @param value value of a boolean
     */
    protected void storeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * <p>
     * Put integer by key
     * </p>
     *
     * @param key   key of an integer
     * @param value value of an integer
     */
    protected void storeInteger(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * <p>
     * Put long by key
     * </p>
     *
     * @param key   key of a long
     * @param value value of a long
     */
    protected void storeLong(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * <p>
     * Get String by key
     * </p>
     *
     * @param key key of a String
     */
    protected String restoreString(String key) {
        // Returns null when the key is absent.
        return mSharedPreferences.getString(key, /*default*/null);
    }

    /**
     * <p>
     * Get integer by key
     * </p>
     *
     * @param key key of an integer
     */
    protected int restoreInteger(String key) {
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
        return mSharedPreferences.getInt(key, -1);
    }

    /**
     * <p>
     * Get integer by key and default value
     * </p>
     *
     * @param key          key of an integer
     * @param defaultValue default value of an integer
     */
    protected int restoreInteger(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * <p>
     * Get long by key
     * </p>
     *
     * @param key key of a long
     */
    protected long restoreLong(String key) {
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
        return mSharedPreferences.getLong(key, -1);
    }

    /**
     * <p>
     * Get boolean by key
     * </p>
     *
     * @param key key of a boolean
     */
    protected boolean restoreBoolean(String key) {
        // Returns false for a missing key.
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * <p>
     * Get boolean by key and default value
     * </p>
     *
     * @param key          key of a boolean
     * @param defaultValue default value of a boolean
     */
    protected boolean restoreBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * <p>
     * Remove specified key from exisiting ones
     * <p>
     *  @param key       key of exisiting shared preference
     */
    protected void removeByKey(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

}
