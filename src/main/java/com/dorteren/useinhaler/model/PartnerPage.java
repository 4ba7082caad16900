/*
 * Plain public-field record of a partner page's ids, message key, logo URL, title and update
 * stamp.
 */
package com.dorteren.useinhaler.model;

public class PartnerPage {
    public String pp_objectId, displayMsgKey, logoImageUrl, pp_title, partnerPageId, updatedAt;
}
