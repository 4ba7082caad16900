/*
 * Shows a pause icon while playing and a play icon otherwise, by swapping the drawable on the
 * descendant ImageView with id icon each time setPlaying is called. All four constructors only
 * pass their arguments to FrameLayout, so the layout holding that ImageView must be supplied from
 * elsewhere.
 */
package com.oblavel.inhalersplaypause;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PlayPauseButton extends FrameLayout {
    /**
     * Starts true, but the shown icon does not change until setPlaying runs; only setPlaying reads
     * this flag.
     */
    private boolean _isPlaying = true;

    public PlayPauseButton(@NonNull Context context) {
        super(context);
    }

    public PlayPauseButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPauseButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayPauseButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPlaying(boolean isPlaying) {
        this._isPlaying = isPlaying;
        // The ImageView with id icon must already be a descendant when this runs; otherwise
        // findViewById returns null and the next call throws a NullPointerException.
        ImageView iconImageView = findViewById(R.id.icon);
        // The icon shows the action a press would take: pause while playing, play while stopped.
        if (_isPlaying) {
            iconImageView.setImageResource(R.drawable.ic_pause_white_40dp);
        } else {
            iconImageView.setImageResource(R.drawable.ic_play_white_40dp);
        }
    }
}
