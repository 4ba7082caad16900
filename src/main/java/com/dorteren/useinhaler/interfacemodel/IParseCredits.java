/*
 * Single no-argument callback contract whose only method is refreshCredits.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IParseCredits {

    void refreshCredits();
}
