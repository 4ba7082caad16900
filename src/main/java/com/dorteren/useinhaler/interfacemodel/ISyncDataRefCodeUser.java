/*
 * Callback that carries an install id string plus two int counts to insertRefUserRecordOnServer.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface ISyncDataRefCodeUser {
    void insertRefUserRecordOnServer(String installId, int numRefCode, int numConsent);
}
