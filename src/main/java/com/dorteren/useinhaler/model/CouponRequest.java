/*
 * Plain public-field record of a coupon request's ids, recipient email, title and subject, plus
 * two boolean flags.
 */
package com.dorteren.useinhaler.model;

public class CouponRequest {
    public String objectId, couponRequestId, couponReqToEmail, couponReqTitle, emailSub;
    public boolean isCertVeriReq, isMultiRequestEnable;
}
