/*
 * Opens the store, takes StoreFragment's private billing helper and purchase listener by
 * reflection, puts the purchase in the helper's package-private inventory and reports it paid. It
 * then checks the credits, that the purchase was consumed, a preference flag and the alert text.
 */
package com.dorteren.useinhaler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorteren.useinhaler.HomeJourney;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.fragment.StoreFragment;

import org.junit.Test;

import java.lang.reflect.Field;

/** Play's part for a paid purchase, which the billing stand-in never plays by itself. */
public class PaidPurchaseTest extends HomeJourney {

    /**
     * getDeclaredField sees only fields declared on StoreFragment itself, not inherited ones, so a
     * wrong name fails the test.
     */
    private static Object field(Object of, String name) throws Exception {
        Field f = StoreFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void aPaidPurchaseIsConsumedAndItsCreditsAdded() throws Exception {
        HomeScreen home = readyHome();
        user("nav_store");
        StoreFragment store = (StoreFragment) home.getSupportFragmentManager().findFragmentByTag("StoreFragment");
        IabHelper helper = (IabHelper) field(store, "iabHelper");
        Purchase paid = new Purchase("package1", "mypurchasetoken");
        // The inventory can be reached only from this package, and this gives the stub's
        // consumeAsync a purchase to erase.
        helper.inventory.addPurchase(paid);
        // Play reports the purchase as paid.
        ((IabHelper.OnIabPurchaseFinishedListener) field(store, "mPurchaseFinishedListener"))
                .onIabPurchaseFinished(new IabResult(0, "Success"), paid);
        // Credits may change only after posted billing callbacks run, so this polls for up to WAIT
        // instead of asserting at once.
        assertTrue(host.until(() -> prefs().getInt("credits", 0) == 55, WAIT));
        assertFalse(helper.inventory.hasPurchase("package1"));
        assertTrue(prefs().getBoolean("isLoadFirst", false));
        assertEquals(string("storeValidCouponCodeDesc").replace("%d", "10"), alertMessage());
    }
}
