/*
 * Callback that hands back one String object id through getRefObj.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IGetRefObj {
    void getRefObj(String objectID);
}
