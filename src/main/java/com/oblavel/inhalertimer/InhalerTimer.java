/*
 * Shows a countdown in whole seconds in the descendant TextView timer, with a caption in the
 * TextView label, driven by a CountdownTimerWithPause. setTime fills both views, ends any
 * countdown still running and starts a new one that ticks every 250 ms. pause and resume forward
 * to the current countdown and do nothing when there is none, for example before the first setTime
 * or after a finish. When the count reaches zero the listener passed to setTime is told.
 */
package com.oblavel.inhalertimer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InhalerTimer extends RelativeLayout {

    private CountdownTimerWithPause _countDownTimer;
    /**
     * Set only by the one-argument constructor; the other constructors leave it null.
     */
    Context mContext;

    public InhalerTimer(Context context) {
        super(context);
        mContext = context;
    }

    public InhalerTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InhalerTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InhalerTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTime(final int seconds, final String label, final ITimerFinishedListener listener) {
        final TextView timerView = findViewById(R.id.timer);
        final TextView labelView = findViewById(R.id.label);
        labelView.setText(label);
        timerView.setText(String.valueOf(seconds));
        // A countdown still running is ended, so only the new one updates the views and tells the
        // listener.
        if (_countDownTimer != null) {
            _countDownTimer.cancel();
        }
        // seconds * 1000 is computed in int before widening to long, so values above
        // Integer.MAX_VALUE / 1000 overflow; the 250 ms interval refreshes the display four times
        // a second.
        _countDownTimer = new CountdownTimerWithPause(seconds * 1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second rather than down: 4750 ms gives 4.75, which shows
                // as 5, while 4250 ms shows as 4.
                int secondsRemaining = Math.round(millisUntilFinished / 1000.0f);
                timerView.setText(String.valueOf(secondsRemaining));
            }

            @Override
            public void onFinish() {
                // Set explicitly, because ticks alone drive the display and the last tick can
                // leave a non-zero number showing.
                timerView.setText("0");
                listener.onTimerFinished();
                // Cleared after the finish so pause and resume do nothing until setTime builds a
                // new countdown; one that the listener built in the meantime is kept.
                if (InhalerTimer.this._countDownTimer == this) {
                    InhalerTimer.this._countDownTimer = null;
                }
            }
        };
        _countDownTimer.start();
    }


    public void pause() {
        if (_countDownTimer != null) {
            _countDownTimer.pause();
        }
    }

    /**
     * Restarts from the remaining milliseconds saved at the last tick before pause.
     */
    public void resume() {
        if (_countDownTimer != null) {
            _countDownTimer.start();
        }
    }

    /**
     * Callback that InhalerTimer runs once the countdown started by setTime reaches zero.
     */
    public interface ITimerFinishedListener {
        void onTimerFinished();
    }
}
