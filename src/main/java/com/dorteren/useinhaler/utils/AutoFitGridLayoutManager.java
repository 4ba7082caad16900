package com.dorteren.useinhaler.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column count for the inhaler grid.
 */
public class AutoFitGridLayoutManager {

    private static final int COLUMN_WIDTH_DP = 160;

    /**
     * How many tiles fit across the screen; at least 1.
     */
    public static int calculateNoOfColumns(Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return Math.max(1, (int) (dpWidth / COLUMN_WIDTH_DP));
    }
}
