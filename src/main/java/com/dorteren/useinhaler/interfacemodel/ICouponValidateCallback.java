/*
 * Callback that delivers a boolean validity flag together with an int count named numOfCoupCred.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ICouponValidateCallback {

    void isValid(boolean isValid, int numOfCoupCred);
}
