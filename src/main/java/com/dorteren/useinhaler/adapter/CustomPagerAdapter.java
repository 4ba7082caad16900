/*
 * Supplies the welcome pager's pages from WelcomeScreen.CustomPagerEnum. The page count equals the
 * number of constants, and position i inflates the layout of the i-th constant. The root view of
 * each page is also the key object handed back to the pager, which is why isViewFromObject can
 * compare by identity.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorteren.useinhaler.activity.WelcomeScreen;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;

    public CustomPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        WelcomeScreen.CustomPagerEnum customPagerEnum = WelcomeScreen.CustomPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because PagerAdapter expects the adapter itself to add the page to
        // the container on the next line.
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the same view that instantiateItem returned as this page's key.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return WelcomeScreen.CustomPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
