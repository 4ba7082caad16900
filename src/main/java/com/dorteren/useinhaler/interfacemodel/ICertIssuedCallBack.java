/*
 * Single no-argument callback contract whose only method is issuedCallBack.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ICertIssuedCallBack {

    void issuedCallBack();
}
