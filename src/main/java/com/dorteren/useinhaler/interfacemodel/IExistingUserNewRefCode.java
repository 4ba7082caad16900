/*
 * Callback that reports a single boolean result through isExist, the same shape as IEmailExist.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IExistingUserNewRefCode {
    void isExist(boolean isExist);
}
