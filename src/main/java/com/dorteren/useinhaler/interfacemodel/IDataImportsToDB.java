/*
 * Callback contract with two no-argument outcomes, isImported and errorInData, so an implementer
 * handles each path separately.
 */
package com.dorteren.useinhaler.interfacemodel;

public interface IDataImportsToDB {

    void isImported();
    void errorInData();
}
