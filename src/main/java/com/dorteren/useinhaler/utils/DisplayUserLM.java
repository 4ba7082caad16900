/*
 * Stores the order of the learning screens in the default SharedPreferences. Each display position
 * ("1", "2", ...) is a key whose value is a screen code from Constant, and max_Screen holds the
 * screen count. One method writes a fixed six-screen order. Another writes the order from a
 * referral code's RefCodeLearnMod list. The two getters read the stored values back by position
 * and count.
 */
package com.dorteren.useinhaler.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorteren.useinhaler.model.RefCodeLearnMod;

import java.util.ArrayList;

public class DisplayUserLM {

    private SharedPreferences preferences;
    /**
     * The keys are display positions written as strings, the same form that
     * String.valueOf(display_order) produces in the list writer and getter.
     */
    private static final String screen_1 = "1";
    private static final String screen_2 = "2";
    private static final String screen_3 = "3";
    private static final String screen_4 = "4";
    private static final String screen_5 = "5";
    private static final String screen_6 = "6";
    private static final String max_Screen = "max_Screen";

    public void setMyScreenPrefForUser(Context mContext){
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor myScreenEditor = preferences.edit();
        // The default order is learn mode, how to inhale, practice mode, know your inhaler, quiz,
        // then certificate.
        myScreenEditor.putString(screen_1, Constant.howToUseLearnModeScreen);
        myScreenEditor.putString(screen_2, Constant.howToInhaleScreen);
        myScreenEditor.putString(screen_3, Constant.howToUsePracticeModeScreen);
        myScreenEditor.putString(screen_4, Constant.knowYourInhalerScreen);
        myScreenEditor.putString(screen_5, Constant.quizScreen);
        myScreenEditor.putString(screen_6, Constant.certScreen);
        myScreenEditor.putInt(max_Screen,6);
        myScreenEditor.apply();
    }

    public void setMyScreenPrefFromList(Context mContext, ArrayList<RefCodeLearnMod> lmItemList){
        // A null or empty list leaves the stored order as it was.
        if(lmItemList!=null&&lmItemList.size()>0){
            preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor myScreenEditor = preferences.edit();
            for (RefCodeLearnMod rf: lmItemList) {
                // Entries are keyed by display_order, so two items with the same order leave only
                // the later one. Keys from an earlier, longer order are not removed. For example,
                // six stored screens followed by a four-item list leave keys 5 and 6 in place.
                myScreenEditor.putString(String.valueOf(rf.display_order),rf.display_screen);
            }

            // The count is the list size, not the largest display_order. Orders 1, 2 and 5 give a
            // max of 3.
            myScreenEditor.putInt(max_Screen,lmItemList.size());
            myScreenEditor.apply();
        }


    }

    public String getScreenAccordingToIndex(Context mContext, int display_order){
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A position with no stored value falls back to the certificate screen.
        return preferences.getString(String.valueOf(display_order),Constant.certScreen);
    }

    public int getMaxScreen(Context mContext){
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // When nothing has been stored yet, this returns 5, while the default writer stores 6.
        return preferences.getInt(max_Screen,5);
    }
}
