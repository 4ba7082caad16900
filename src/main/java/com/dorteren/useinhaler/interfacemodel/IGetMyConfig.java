/*
 * Single no-argument callback contract whose only method is getMyConfig.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IGetMyConfig {
    void getMyConfig();
}
