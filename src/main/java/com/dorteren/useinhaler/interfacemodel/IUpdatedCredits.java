/*
 * Single no-argument callback contract whose only method is creditsUpdated.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IUpdatedCredits {
    void creditsUpdated();
}
