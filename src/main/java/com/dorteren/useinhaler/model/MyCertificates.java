/*
 * Plain record of a user's certificate: names, number, issue date, local path, inhaler details and
 * an int verified flag.
 */
package com.dorteren.useinhaler.model;

public class MyCertificates {
    public String userEmail, certName, certNumber, issuedDate, name, surname, internalPath, objectIdInhaler, inhalerCertName;
    public int isVerified;

}
