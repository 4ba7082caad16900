/*
 * Public-field record of one learning-module entry for a referral code. It holds the screen code
 * shown and its display order, which DisplayUserLM stores by position. It also holds per-module
 * enable flags, a learning order list, and the owning referral code id.
 */
package com.dorteren.useinhaler.model;

import java.util.ArrayList;

public class RefCodeLearnMod {
    public String objectID;
    public String display_screen;
    public String inhalerId;
    public int display_order;
    public boolean isHowToUsePracticeModeEnabled;
    public boolean isHowToUseLearnModeEnabled;
    public boolean isHowToInhaleEnabled;
    public boolean isQuizEnabled;
    public boolean isKnowYourInhalerEnabled;
    public ArrayList<String> learningOrder;
    public String referralCodeId;
}
