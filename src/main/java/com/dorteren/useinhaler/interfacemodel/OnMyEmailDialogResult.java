/*
 * Callback that hands back one email String through updateEmail.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface OnMyEmailDialogResult {
    void updateEmail(String email);
}
