/*
 * Callback that hands back one String through objInhalerId.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IGetInhalerId {
    void objInhalerId(String InhalerId);
}
