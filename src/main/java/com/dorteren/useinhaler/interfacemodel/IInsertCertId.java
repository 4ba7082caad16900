/*
 * Single no-argument callback contract whose only method is insertCertOnServer.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IInsertCertId {

    void insertCertOnServer();
}
