/*
 * Callback that hands back one certificate number String through certNum.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IParseIssuedCertNo {
    void certNum(String certNum);
}
