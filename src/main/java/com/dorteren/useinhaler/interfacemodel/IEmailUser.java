/*
 * Single no-argument callback; InhalerTypeSelection invokes downloadCompleted from inside its
 * IDownloadDataRefUser callback.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IEmailUser {

    void downloadCompleted();
}
