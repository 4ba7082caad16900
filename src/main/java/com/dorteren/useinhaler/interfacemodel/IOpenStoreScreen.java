/*
 * Callback that hands back one selected int id through selectedId.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IOpenStoreScreen {
    void selectedId(int id);
}
