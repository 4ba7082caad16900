/*
 * Callback that reports a single boolean result through isUsrRecordExist.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IUserRefExist {

    void isUsrRecordExist(boolean isExist);
}
