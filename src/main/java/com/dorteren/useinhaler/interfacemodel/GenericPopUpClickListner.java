/*
 * Callback contract with separate methods for a popup's negative and positive button clicks.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface GenericPopUpClickListner {
    void negativeButtonClicked();

    void positiveButtonClicked();
}
