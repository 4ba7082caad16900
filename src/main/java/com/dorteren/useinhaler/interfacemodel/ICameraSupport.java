/*
 * Contract whose open takes an int type and returns an ICameraSupport, so calls can be chained.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ICameraSupport {
    ICameraSupport open(int type);
}
