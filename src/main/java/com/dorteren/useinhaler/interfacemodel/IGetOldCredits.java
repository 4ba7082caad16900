/*
 * Callback that hands back one int value through myOldCredits.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IGetOldCredits {
    void myOldCredits(int num);
}
