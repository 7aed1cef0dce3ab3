/*
 * Stores and reads typed values in one private SharedPreferences file named "myReference", keyed
 * by a caller-chosen title. Each save opens an editor, puts a single value and calls apply, so the
 * write is queued asynchronously rather than confirmed before return. Each load returns a fixed
 * default when the key is absent.
 */
package com.talnora.flashlightadfree.functions;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSystem {
    private SharedPreferences sharedPreferences;

    public SaveSystem(Context context) {
        sharedPreferences = context.getSharedPreferences("myReference", Context.MODE_PRIVATE);
    }

    /**
     * load data from local database
     *
     */
    public String loadStringData(String dataTitle) {
        // A key never saved yields the empty string.
        return sharedPreferences.getString(dataTitle , "");
    }

    /**
     * save data to local database
     *
     */
    public void saveStringData(String dataTitle , String data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(dataTitle,data);
        // apply writes the in-memory value at once and persists it to disk in the background,
        // returning no success result.
        editor.apply();
    }

    public int loadIntegerData(String dataTitle) {
        // A key never saved yields 0.
        return sharedPreferences.getInt(dataTitle , 0);
    }
    public void saveIntegerData(String dataTitle , int data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(dataTitle,data);
        editor.apply();
    }

    public boolean loadBooleanData(String dataTitle) {
        // A key never saved yields true rather than false.
        return sharedPreferences.getBoolean(dataTitle , true);
    }

    public void saveBooleanData(String dataTitle , boolean data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(dataTitle,data);
        editor.apply();
    }
}
