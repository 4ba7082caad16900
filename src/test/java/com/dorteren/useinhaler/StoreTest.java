/*
 * Tests the store opened from home: the product grid, the credit count, a purchase that is not
 * paid, and coupon codes. Credits are checked both in the stored preference and in the
 * credit_count label, starting from 5. The coupon test first resets its seeded server row so it
 * can run repeatedly, and every test starts from readyHome.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class StoreTest extends HomeJourney {

    protected String credits() {
        // Callers only check the ending of this text, since the number follows other words in the
        // label.
        return ((TextView) host.find("credit_count")).getText().toString();
    }

    @Test
    public void storeListsTheProductsAndCredits() {
        readyHome();
        user("nav_store");
        GridView grid = (GridView) host.find("grid_store");
        assertEquals(3, grid.getAdapter().getCount());
        // The adapter count is known at once, but the grid's child views exist only after layout,
        // so 500 ms run before the children are counted.
        host.run(500);
        assertEquals(3, grid.getChildCount());
        assertTrue(credits().endsWith(" 5"));
    }

    @Test
    public void anUnpaidPurchaseAddsNothing() {
        readyHome();
        user("nav_store");
        GridView grid = (GridView) host.find("grid_store");
        host.run(500);
        // No payment completes for this click, so the unsuccessful message appears and credits
        // stay at their starting 5.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        System.out.println("user: product 0");
        assertTrue(host.until(() -> string("storeIAPUnsuccessfulDesc").equals(alertMessage()), WAIT));
        assertEquals(5, prefs().getInt("credits", -1));
    }

    @Test
    public void aValidCouponAddsItsCreditsAndIsUsedUp() throws Exception {
        String code = row("promoCode", "promoCode", "WELCOME10").getString("objectId");
        // Setting isUsed back to false lets the coupon be redeemed again on every run.
        rest("PUT", "classes/promoCode/" + code, "{\"isUsed\":false}");
        readyHome();
        // The code is typed in lower case and is still accepted for the row stored as WELCOME10.
        user("nav_store", "btn_coupon_code", "coupon_code=welcome10", "btn_submit");
        // The starting 5 credits plus the coupon's 10 gives 15.
        assertTrue(host.until(() -> prefs().getInt("credits", 0) == 15, WAIT));
        assertTrue(host.until(() -> row("promoCode", "promoCode", "WELCOME10").optBoolean("isUsed"), WAIT));
        assertTrue(credits().endsWith(" 15"));
        assertTrue(dialogMessage().contains("10"));
    }

    @Test
    public void usedUnknownAndEmptyCodesAreRefusedAndEmailUsWritesToTheConfigAddress() {
        readyHome();
        user("nav_store", "btn_coupon_code");
        // Both a used code and an unknown code give the same invalid-code message; btn_ok closes
        // it before the next try.
        for (String code : new String[] {"usedcode5", "NOSUCHCODE"}) {
            user("coupon_code=" + code, "btn_submit");
            assertTrue(host.until(() -> string("storeInvalidCouponCodeDesc").equals(dialogMessage()), WAIT));
            user("btn_ok");
        }
        user("coupon_code=", "btn_submit");
        assertEquals(string("regBlankField"), dialogMessage());
        user("btn_ok");
        // None of the refused attempts changed the starting 5 credits.
        assertEquals(5, prefs().getInt("credits", -1));
        user("btn_email");
        // The email button sends a mailto intent, which is the first one recorded in
        // host.external.
        assertEquals("mailto:coupons@useinhaler.test", host.external.get(0).getDataString());
    }
}
