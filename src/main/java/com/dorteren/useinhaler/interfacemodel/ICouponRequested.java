/*
 * Single no-argument callback contract whose only method is isCoupReq.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ICouponRequested {

    void isCoupReq();
}
