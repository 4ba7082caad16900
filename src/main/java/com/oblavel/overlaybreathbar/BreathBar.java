/*
 * Draws a column of bars in a RecyclerView and animates a background view up for a breath in and
 * down for a breath out, fading the full and empty labels and an optional press label. As XML
 * children are added, onViewAdded estimates the bar count by dividing a child's measured height by
 * the bar_target_height dimension, resizes the bars container and attaches the adapter. The static
 * bar type then picks uniform, two-level or three-level row heights. breathIn and breathOut rely
 * on onViewAdded having already found the label views. pause and resume save and restore the
 * background animator's play time and its remaining start delay.
 */
package com.oblavel.overlaybreathbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BreathBar extends RelativeLayout implements View.OnLayoutChangeListener, Animator.AnimatorListener {
    private static final String TAG = "DevTag";
    /**
     * Static, so it is shared by every BreathBar; breathIn, breathOut and breatheBarType write it,
     * and the adapter reads it when binding rows (2 gives two levels, 3 gives three levels,
     * anything else keeps the even split).
     */
    public static int _breatheBarType;
    /**
     * Serves as the adapter's item count.
     */
    private int _numberOfBars;
    private ObjectAnimator _backgroundAnimator;
    /**
     * The animator listener sets this true on cancel and false on start.
     */
    private boolean _canceled;
    /**
     * Wall-clock time taken right after the animator starts, so it includes any start delay; pause
     * compares against it.
     */
    private long _startTime;
    private long _remainingDelay;
    private long _animationPauseTime;
    private TextView _lungs_full;
    private  View backgroundFull;
    private TextView _lungs_empty;
    private TextView breath_press;
    private boolean _isLungs_full = false;

    public BreathBar(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(c, attrs, defStyleAttr, defStyleRes);
    }

    public BreathBar(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
    }

    /**
     * The shorter constructors chain down to the three-argument one, using a default style
     * attribute of 0.
     */
    public BreathBar(Context c) {
        this(c, null);
    }

    public BreathBar(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Example: a child measured at 600 px with a 24 px target gives 25 bars; the cast drops
        // any fractional bar.
        int iViewHeight =child.getMeasuredHeight();

        float fTargetHeight = child.getResources().getDimension(R.dimen.bar_target_height);

    int iEstimatedNumberOfBars = (int)(iViewHeight / fTargetHeight);


        Log.d(TAG, "onLayoutChange: "+_breatheBarType);
        // Runs for every added child, not only the bars container, so the count comes from
        // whichever child was added last.
        setNumberOfBars(iEstimatedNumberOfBars);

        if (child.getId() == R.id.bars_container) {
            // Truncating the per-bar height and multiplying back makes the height an exact
            // multiple of the bar count: 610 px over 25 bars gives 24 px each and 600 px in total.
            // With zero bars the product is 0, so the container collapses to zero height.
            int elementHeight = (int) (child.getMeasuredHeight() / (float) iEstimatedNumberOfBars);
            int _realHeight = elementHeight * iEstimatedNumberOfBars;

            ViewGroup container = ((ViewGroup) child);
            for (int i = 0; i < container.getChildCount(); i++) {
                // Each child of the container gets the full rounded height, not one bar's share.
                container.getChildAt(i).getLayoutParams().height = _realHeight;
            }
            container.getLayoutParams().height = _realHeight;


            RecyclerView recyclerView = child.findViewById(R.id.bars_view);
            prepareBarsView(recyclerView);
        }
        // findViewById on a view returns that view itself when its id matches, so this picks up
        // the added child.
        if (child.getId() == R.id.breath_empty) {
            _lungs_empty = child.findViewById(R.id.breath_empty);
        } else if (child.getId() == R.id.white_container) {
            // The white container holds the full label, the press label and another bars
            // container; the press label starts dimmed to 0.2.
            _lungs_full = child.findViewById(R.id.breath_full);
            breath_press = child.findViewById(R.id.breath_press);
            breath_press.setAlpha(0.2f);

            // One-shot listener: onLayoutChange only detaches it again.
            child.findViewById(R.id.bars_container).addOnLayoutChangeListener(this);

        }
    }

    private void prepareBarsView(RecyclerView view) {
        Log.d(TAG, "prepareBarsView: "+_breatheBarType);
        // A new adapter on each call; it reads the bar count live from this view.
        BarsAdapter barsAdapter = new BarsAdapter();
        view.setAdapter(barsAdapter);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        v.removeOnLayoutChangeListener(this);
    }

    /**
     * Repeats onViewAdded's count-and-resize step for a given child so it can be rerun later; only
     * a child with id bars_container is resized and gets a new adapter.
     */
    public void prepareBarData(View child) {

        int iViewHeight =child.getMeasuredHeight();

        float fTargetHeight = child.getResources().getDimension(R.dimen.bar_target_height);

    int iEstimatedNumberOfBars = (int)(iViewHeight / fTargetHeight);


        Log.d(TAG, "onLayoutChange: "+_breatheBarType);
        setNumberOfBars(iEstimatedNumberOfBars);

        if(child.getId()==R.id.bars_container) {
        int    elementHeight = (int) (child.getMeasuredHeight() / (float) iEstimatedNumberOfBars);
        int    _realHeight = elementHeight * iEstimatedNumberOfBars;

            ViewGroup container = ((ViewGroup) child);
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).getLayoutParams().height = _realHeight;
            }
            container.getLayoutParams().height = _realHeight;


            RecyclerView recyclerView = child.findViewById(R.id.bars_view);
            prepareBarsView(recyclerView);
        }
    }

    public int getNumberOfBars() {
        return _numberOfBars;
    }

    public void setNumberOfBars(int numberOfBars) {
        this._numberOfBars = numberOfBars;
    }
    /**
     * Stores the shared type and returns it; rows already bound keep their height until they are
     * bound again.
     */
    public int breatheBarType(int value) {

         _breatheBarType=value;
        return _breatheBarType;
    }

    /**
     * Called with a freshly built animator each time, so each animator gets this view as listener
     * once; the start time is read only after start.
     */
    private void prepareAnimator(long duration, long delay) {
        _backgroundAnimator.setDuration(duration);
        _backgroundAnimator.setStartDelay(delay);
        _backgroundAnimator.addListener(this);
        _backgroundAnimator.start();
        _startTime = System.currentTimeMillis();
    }


    public void breathIn(long duration, long delay, ArrayList<String> arrayList, boolean copdType, String position, int delay_press, int barType) {
         // The background is placed one full height down and then animated to y = 0, so it slides
         // up over the given duration after the given delay.
         backgroundFull = findViewById(R.id.bars_background);
        backgroundFull.setY(backgroundFull.getHeight());
        backgroundFull.setVisibility(View.VISIBLE);
        _lungs_empty.animate().alpha(0.2f).setDuration(duration).setStartDelay(delay);
        _backgroundAnimator = ObjectAnimator.ofFloat(backgroundFull, "y", 0f);
        prepareAnimator(duration, delay);
        _lungs_full.setAlpha(0.2f);
        _lungs_full.animate().alpha(0.9f).setDuration(duration).setStartDelay(delay);
        // List slots: 0 heading, 1 deep, 2 quick, 3 full label, 4 empty label, 5 press text; at
        // least five entries are needed, or six when copdType is true, or get throws
        // IndexOutOfBoundsException.
        _lungs_full.setText(arrayList.get(3));
        _lungs_empty.setText(arrayList.get(4));

        if (copdType == true) {
            showPressLabel(position, delay_press,arrayList.get(5));

        }
        // The type is written after the animations are set up, so it only shapes rows bound later.
        _breatheBarType = barType;
        Log.d(TAG, "breatheIN Called: " + _breatheBarType);
        TextView breathInHeading = findViewById(R.id.breath_instruction);
        breathInHeading.setText(arrayList.get(0));
        TextView quick = findViewById(R.id.breath_quick);
        quick.setText(arrayList.get(2));
        TextView deep = findViewById(R.id.breath_deep);
        deep.setText(arrayList.get(1));
    }

    public void breathOut(long duration, long delay, ArrayList<String> arrayList, boolean empty, boolean isShown, int barType) {
        _lungs_empty.animate().alpha(0.3f);
        // The press label is hidden only when the bar is neither empty nor marked as shown.
        if (empty == false) {
            if (isShown == false) {
                breath_press.setVisibility(INVISIBLE);
            }
        }
        backgroundFull = findViewById(R.id.bars_background);
        backgroundFull.setVisibility(View.VISIBLE);
        backgroundFull.setY(0f);
        // In the empty case no animator is built, so pause and resume keep working on the previous
        // breath's animator.
        if (empty == true) {
            _lungs_full.animate().alpha(0.9f);
            _lungs_empty.animate().alpha(0.3f);
        } else {
            // Animate breath in background downwards
            _backgroundAnimator = ObjectAnimator.ofFloat(backgroundFull, "y", backgroundFull.getHeight());
            prepareAnimator(duration, delay);
            _lungs_full.animate().alpha(0.3f).setDuration(duration).setStartDelay(delay);
        }
        _lungs_full.setText(arrayList.get(3));
        _lungs_empty.setText(arrayList.get(4));
        // Runs in both branches, so the empty label ends at 0.9 even though it was just set toward
        // 0.3.
        _lungs_empty.animate().alpha(0.9f).setDuration(duration).setStartDelay(delay);
         Log.d(TAG, "breatheOut Called: " + _breatheBarType);
        this._breatheBarType = barType;
        TextView breathOutHeading = findViewById(R.id.breath_instruction);
        breathOutHeading.setText(arrayList.get(0));
    }

    private void showPressLabel(String position, int delay, String text) {
        // Compared case-insensitively; "top" gives a 70 px bottom margin and anything else 5 px
        // (setMargins takes pixels), and a null position throws. The fade to 0.9 waits delay ms
        // and uses the default duration.
        if (position.equalsIgnoreCase("top")) {
            breath_press.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (LayoutParams) breath_press.getLayoutParams();
            params.setMargins(0, 0, 0, 70);
            breath_press.setLayoutParams(params);
            breath_press.setText(text);
            breath_press.animate().alpha(0.9f).setStartDelay(delay);
        } else {
            breath_press.setVisibility(View.VISIBLE);
            breath_press.setText(text);
            RelativeLayout.LayoutParams params = (LayoutParams) breath_press.getLayoutParams();
            params.setMargins(0, 0, 0, 5);
            breath_press.animate().alpha(0.9f).setStartDelay(delay);
            breath_press.setLayoutParams(params);


        }

    }

    /**
     * Saves where the animation was. If the wall-clock time since start is still inside the start
     * delay, the rest of the delay is kept: a 1000 ms delay paused after 300 ms leaves 700 ms,
     * otherwise 0. cancel then triggers onAnimationCancel.
     */
    public void pause() {
        if (_backgroundAnimator != null) {
            _animationPauseTime = _backgroundAnimator.getCurrentPlayTime();

            long timePassed = System.currentTimeMillis() - _startTime;
            Log.d(TAG, "timePassed: " + timePassed);
            if (timePassed < _backgroundAnimator.getStartDelay()) {
                _remainingDelay = _backgroundAnimator.getStartDelay() - timePassed;
            } else {
                _remainingDelay = 0;
            }

            _backgroundAnimator.cancel();
        }
    }

    /**
     * Does nothing if no breath has been started; otherwise it either shows the full state at once
     * or restarts the animator from the saved play time with the saved remaining delay.
     */
    public void resume() {
        if (_backgroundAnimator != null) {
            if (_isLungs_full==true) {
                backgroundFull.setVisibility(VISIBLE);
                _lungs_full.setAlpha(0.9f);
                _lungs_empty.setAlpha(0.1f);
            } else {

                _backgroundAnimator.setCurrentPlayTime(_animationPauseTime);
                _backgroundAnimator.setStartDelay(_remainingDelay);

                _backgroundAnimator.start();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        _canceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!_canceled) {

        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        _canceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Holds only the inflated bar view.
     */
    private static class BarViewHolder extends RecyclerView.ViewHolder {


        public BarViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives each bar row an even share of the parent's height at creation; bar types 2 and 3
     * replace that share when the row is bound.
     */
    private class BarsAdapter extends RecyclerView.Adapter {
        private int iParentHeight;

        public BarsAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bar, parent, false);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            // Saved for the level-height helpers; onBindViewHolder always follows a creation, so
            // the value is set before they run.
            iParentHeight = parent.getMeasuredHeight();

            // Example: 600 px over 25 bars gives 24 px per row.
            layoutParams.height = (int) (parent.getMeasuredHeight() / (float) getItemCount());

            itemView.setLayoutParams(layoutParams);

            return new BarViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Log.d("DevTagEvent", "_breatheBarType:" + _breatheBarType);
            if (_breatheBarType != 1) {
                if (_breatheBarType == 2) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Positions are passed 1-based to match the level boundaries.
                    layoutParams.height = getCurrentPosBar2Height(position + 1);
                    holder.itemView.setLayoutParams(layoutParams);
                } else if (_breatheBarType == 3) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.height = getCurrentPosBar3Height(position + 1);
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * Two levels: the top 40% of the height is split over the first third of the bars and the
         * bottom 60% over the rest. With 600 px and 25 bars, top = 240 and transition = 8, so bars
         * 1 to 8 get 30 px; bottom = 360 over 17 bars gives 21 px for bars 9 to 25. With fewer
         * than 3 bars the transition is 0, so every bar falls in the bottom share.
         */
        private int getCurrentPosBar2Height(int iPosition) {
            int top = (int) (iParentHeight * 0.4);

            int bottom = (int) (iParentHeight * 0.6);

            int transitionPoint = getItemCount() / 3;
            if (iPosition <= transitionPoint) {
                return top / (transitionPoint);
            } else {
                return bottom / (getItemCount() - transitionPoint);
            }
        }

        /**
         * Three levels share 22%, 25% and 53% of the height. With 600 px and 25 bars: level3Count
         * = 3, so bars 1 to 3 get 132 / 3 = 44 px; bars 4 to 7 get 150 / 4 = 37 px; the 18
         * remaining bars get 318 / 18 = 17 px. With fewer than 7 bars the first level is empty and
         * the middle level starts at bar 1.
         */
        private int getCurrentPosBar3Height(int iPosition) {
            int level3 = (int) (iParentHeight * 0.22);

            int level2 = (int) (iParentHeight * 0.25);

            int level1 = (int) (iParentHeight * 0.53);

            // Top level takes a seventh of the bars, the middle level the next four, the bottom level the rest
            int level3Count = (getItemCount() / 7);
            if (iPosition <= level3Count) {
                return level3 / (level3Count);
            } else {
                int level2Count = level3Count + 4;
                if (iPosition <= level2Count) {
                    return level2 / (4);
                } else {

                    return level1 / (getItemCount() - level2Count);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reads the outer field on every call, so the count follows the latest
            // setNumberOfBars.
            return getNumberOfBars();
        }
    }



}
