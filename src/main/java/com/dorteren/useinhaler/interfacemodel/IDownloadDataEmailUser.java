/*
 * Single no-argument callback contract whose only method is emailUser.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IDownloadDataEmailUser {

    void emailUser();
}
