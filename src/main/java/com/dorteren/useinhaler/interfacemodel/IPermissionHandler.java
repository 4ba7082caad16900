/*
 * Single no-argument callback contract whose only method is onRequestPermission.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IPermissionHandler {
    void onRequestPermission();
}
