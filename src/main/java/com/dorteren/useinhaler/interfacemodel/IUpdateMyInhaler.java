/*
 * Single no-argument callback contract whose only method is updateInhaler.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IUpdateMyInhaler {

     void updateInhaler();
}
