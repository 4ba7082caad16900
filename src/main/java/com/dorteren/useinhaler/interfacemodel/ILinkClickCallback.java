/*
 * Callback that receives the String value tied to a clicked piece of text.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ILinkClickCallback {
    void onTextClick(String Value);
}
