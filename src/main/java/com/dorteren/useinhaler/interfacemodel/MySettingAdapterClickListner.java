/*
 * Single item-click callback that receives the clicked View and an int id.
 */
package com.dorteren.useinhaler.interfacemodel;

import android.view.View;

public interface MySettingAdapterClickListner {
    void itemOnClick(View view, int resId);
}
