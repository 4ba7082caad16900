/*
 * Single no-argument callback; the anonymous implementation in InhalerTypeSelection forwards
 * downloadData to IEmailUser.downloadCompleted.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IDownloadDataRefUser {

    void downloadData();
}
