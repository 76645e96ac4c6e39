/*
 * Keeps small user values in one private SharedPreferences file behind a lazily created single
 * instance, and the context given to the first getInstance call is the one used. Each put or
 * remove method goes through one shared editor and commits synchronously, so the change is saved
 * before the call returns.
 */
package com.telvira.xiaojuzi.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class HanlinSession {

    private static HanlinSession mSessionInstance;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public static HanlinSession getInstance(Context context) {
        if (mSessionInstance == null) {
            mSessionInstance = new HanlinSession(context);
        }
        return mSessionInstance;
    }

    private HanlinSession(Context context) {
        prefs = context.getSharedPreferences(
                "THD",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public void putStringSet(String KEY, Set<String> VALUE) {
        editor.putStringSet(KEY, VALUE);
        editor.commit();
    }

    public Set<String> getStringSet(String KEY) {
        // Missing keys give a new empty set, and the other getters default to "", -1, false and
        // 0L, so a stored value equal to its default can't be told apart from absence.
        return prefs.getStringSet(KEY, new HashSet<String>());
    }

    public void putString(String KEY, String VALUE) {
        editor.putString(KEY, VALUE);
        editor.commit();
    }

    public String getString(String KEY) {
        return prefs.getString(KEY, "");
    }

    public void putInt(String KEY, int VALUE) {
        editor.putInt(KEY, VALUE);
        editor.commit();
    }

    public int getInt(String KEY) {
        return prefs.getInt(KEY, -1);
    }

    public void putBoolean(String KEY, Boolean VALUE) {
        editor.putBoolean(KEY, VALUE);
        editor.commit();
    }

    public Boolean getBoolean(String KEY) {
        return prefs.getBoolean(KEY, false);
    }

    public void putLong(String KEY, Long VALUE) {
        editor.putLong(KEY, VALUE);
        editor.commit();
    }

    public Long getLong(String KEY) {
        return prefs.getLong(KEY, 0L);
    }

    public void removeValues(String KEY) {
        editor.remove(KEY);
        editor.commit();
    }

    public void removeAllSession() {
        // Clears every key in the file, not only the ones named in HanlinSessionConstants.
        editor.clear();
        editor.commit();
    }
}
