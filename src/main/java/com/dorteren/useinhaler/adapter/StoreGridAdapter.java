/*
 * Fills a grid of purchasable packages from three parallel lists, with position indexing the
 * package, tile count and price lists alike. The count comes from the package list, so the other
 * two must be at least as long. Labels come from localized strings through GlobalClass and
 * DataBaseHelper, and getItem and getItemId return fixed placeholder values.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

public class StoreGridAdapter extends BaseAdapter {

    private ArrayList<String> packages;
     private ArrayList<Integer> tileName;
     private ArrayList<String> price;

    private Context mContext;
    /**
     * Cached in each cell's tag so its views are found only once.
     */
    private class ViewHolder {
        TextView textView_heading;
        TextView txt_cost;
        TextView txt_tap;
    }

    public StoreGridAdapter(Context context, ArrayList<String> package_name, ArrayList<Integer> package_tile, ArrayList<String> package_price ) {
        this.mContext = context;
        this.packages  = package_name;
        this.tileName = package_tile;
        this.price = package_price;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new GlobalClass and database helper are made on every getView call.
        GlobalClass gc = new GlobalClass();
        DataBaseHelper db = new DataBaseHelper(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder ();

        // A new cell is inflated only when no recycled view is given; otherwise its stored holder
        // is reused and only the texts are reset.
        if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.store_gridview, null);
                holder.textView_heading = convertView.findViewById(R.id.textView_heading);
                holder.txt_cost = convertView.findViewById(R.id.tv_cost);
                holder.txt_tap=convertView.findViewById(R.id.tv_tap);
            convertView.setTag(holder);
        } else {
                holder = (ViewHolder) convertView.getTag();
        }

        String str_get = gc.getStringsForElement(mContext,"univGet",db);
        String str_views = gc.getStringsForElement(mContext,"univViews",db);
        // Example: "Get", tile count 10 and "Views" give "Get 10 Views".
        String str_final = str_get+" "+String.valueOf(tileName.get(position))+" "+str_views;
        holder.textView_heading.setText( str_final );

        holder.txt_tap.setText(gc.getStringsForElement(mContext,"univTapToPurchased",db));
        holder.txt_cost.setText( (price.get(position)));

        return convertView;
    }
}
