/*
 * Wraps the app's default SharedPreferences behind a lazily created shared instance, offering
 * typed reads with caller-supplied defaults, typed writes, key removal and storage of arbitrary
 * objects as JSON through Gson. initialize must run with a Context before any other instance
 * method, because every read and write resolves the default preferences from that stored context.
 * Writes go through apply, so the in-memory values change at once while saving to disk happens in
 * the background with no result reported. Objects saved by the generic setter are stored as JSON
 * strings and are read back only by the class-based getter.
 */
package eu.europa.emsa.ims.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Set;

/**
 * Preferences Helper class
 */
public class PreferencesHelper {
    private static final String TAG = "PreferencesHelper";
    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static PreferencesHelper instance = null;

    /**
     * Stays null until initialize runs, and every accessor passes it to getPreferences.
     */
    private Context context = null;

    private PreferencesHelper() {
    }

    public static PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    /**
     * Must be called before any read or write; calling it again replaces the context for all later
     * calls.
     */
    public void initialize(Context context) {
        this.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public boolean contains (String tag){
        return this.getPreferences(this.context).contains(tag);
    }

    /**
     * Looks up the default preferences for the context on each call instead of caching it.
     */
    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The overload is chosen by the type of the default, which is returned only when the tag is
     * absent; a value stored under the tag with another type makes the Android getter throw
     * ClassCastException.
     */
    public String getPreferences (String tag, String defaultValue){
        return this.getPreferences(this.context).getString(tag, defaultValue);
    }

    public boolean getPreferences (String tag, boolean defaultValue){
        return this.getPreferences(this.context).getBoolean(tag, defaultValue);
    }

    public int getPreferences (String tag, int defaultValue){
        return this.getPreferences(this.context).getInt(tag, defaultValue);
    }

    public Set<String> getPreferences (String tag, Set<String> defaultValue){
        return this.getPreferences(this.context).getStringSet(tag, defaultValue);
    }

    public long getPreferences (String tag, long defaultValue){
        return this.getPreferences(this.context).getLong(tag, defaultValue);
    }

    public void setPreferences (String tag, String value){
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.putString(tag, value);
        editor.apply();
    }

    public void setPreferences (String tag, Set<String> value){
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.putStringSet(tag, value);
        editor.apply();
    }

    public void setPreferences (String tag, boolean value){
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.putBoolean(tag, value);
        editor.apply();
    }

    public void setPreferences (String tag, int value){
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.putInt(tag, value);
        editor.apply();
    }

    public void setPreferences (String tag, long value){
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.putLong(tag, value);
        editor.apply();
    }

    /**
     * Saves an object of type T as JSON under the given tag
     * @param tag
     * @param data
     * @param <T>
     */
    public <T> void setPreferences(String tag, T data) {
        // Receives any argument that no more specific overload matches at compile time, for
        // example a custom object or a boxed Integer, and stores it as a JSON string.
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(tag, json);
        editor.apply();
    }

    public <T> T getPreferences(Class<T> classOfT, String tag) {
        Gson gson = new Gson();
        // A null default marks a missing tag, so null is returned for it; otherwise Gson maps the
        // JSON onto classOfT.
        String json = this.getPreferences(this.context).getString(tag, null);
        if(json==null)
            return null;
        T target = gson.fromJson(json, classOfT);
        return target;
    }

    /**
     * Removes the key whatever type it holds; removing an absent tag changes nothing.
     */
    public void removePreferences(String tag) {
        SharedPreferences.Editor editor = this.getPreferences(this.context).edit();
        editor.remove(tag);
        editor.apply();
    }

}
