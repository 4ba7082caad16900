/*
 * Dialog that decodes a Base64 image passed under the argument "imgString", shows it on a
 * transparent window background and closes when its cancel button is pressed.
 */
package com.dorteren.useinhaler.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorteren.useinhaler.R;

public class ZoomQuizImg extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The dialog must be created with an arguments bundle.
        Bundle b = getArguments();
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        String encodedImage = b.getString("imgString", "");
        // Inflated with a null root, so the layout root's own layout parameters are not applied.
        View v = inflater.inflate(R.layout.img_zoom, null);
        ImageView quizimg = v.findViewById(R.id.zoom_image);
        ImageButton cncl = v.findViewById(R.id.cncl);
        // The image arrives as a Base64-encoded string
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        // Base64.decode throws on malformed input; bytes that are not a decodable image make
        // decodeByteArray return null, leaving the ImageView empty.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        quizimg.setImageBitmap(decodedByte);
        cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return v;
    }
}
