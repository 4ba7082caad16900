package com.oblavel.overlaycontroller;

import android.view.View;

/**
 * Delegate to pass to video overlay controller events
 */
public interface IOverlayListener
{
	// flag: true if the overlay was closed, false if paused
	void onPlayPause(boolean isClosed);
	/**
	 * Play fires when a timer starts or a visible timer resumes. Pause fires on every overlay
	 * pause. Stop fires when a visible timer is hidden.
	 */
	void onPlayTick();
	void onPauseTick();
	void onStopTick();
	void onTimerExpired();
	void onStepSelected(int stepNumber);
    void onSummary(View v);
	void onBack(View v);
	/**
	 * The steps adapter divides its width by this count.
	 */
	int getVideoStepsCount();
}
