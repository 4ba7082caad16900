/*
 * Plain public-field data holder for a certificate's logo, background and signature images, its
 * id, title and subtitle texts, signature and issued-date texts, admin email and update stamp.
 */
package com.dorteren.useinhaler.model;

public class Certificate {
    public String objectId, logoImageLeft, logoImageRight, backgroundImage, signatureImage, certificateId, subTitleTextTop, administrationEmail,
            subTitleTextBottom, titleText, signatureText, issuedDateText, updatedAt;
}
