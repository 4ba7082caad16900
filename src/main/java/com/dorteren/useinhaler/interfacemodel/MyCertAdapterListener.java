/*
 * Two click callbacks, one for a certificate card and one for its verify button, each receiving
 * the View and an int id.
 */
package com.dorteren.useinhaler.interfacemodel;

import android.view.View;

public interface MyCertAdapterListener {
    void cardCertViewOnClick(View view, int resId);

    void btnVerifyViewOnClick(View view, int resId);
}
