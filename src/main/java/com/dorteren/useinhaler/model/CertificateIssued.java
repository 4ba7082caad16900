/*
 * Plain public-field record that links an issued certificate number to certificate, inhaler and
 * referral-code ids plus an issue date.
 */
package com.dorteren.useinhaler.model;

public class CertificateIssued {
    public String objectId, certificateId, certificateNumber, inhalerId, referralCodeUsed, issuedDate;
}
