/*
 * Callback that hands back one String result through updateResult.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IGetUserInfo {

    void updateResult(String result);
}
