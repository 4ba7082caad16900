/*
 * Click contract for quiz views: every method gets the clicked View and an int id, the two zoom
 * methods also get a name, and question zoom adds an image-name suffix.
 */
package com.dorteren.useinhaler.interfacemodel;

import android.view.View;

public interface IQuizImageClick {
    void questZoomImgViewOnClick(View view, int resId, String name, String imageNameSuffix);

    void optionZoomImgViewOnClick(View view, int resId, String name);

    void optionOnClick(View view, int resId);

    void inputTextOnClick(View view, int resId);
}
