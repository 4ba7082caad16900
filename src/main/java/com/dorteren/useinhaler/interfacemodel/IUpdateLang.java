/*
 * Callback that reports a single boolean result through isExist.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IUpdateLang {
    void isExist(boolean isExist);
}
