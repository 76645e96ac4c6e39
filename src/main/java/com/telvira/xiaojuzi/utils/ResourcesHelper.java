package com.telvira.xiaojuzi.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups that work on every API level.
 */
public class ResourcesHelper {

    /**
     * ContextCompat picks the themed lookup where the API level has one; an unknown id throws
     * Resources.NotFoundException.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
