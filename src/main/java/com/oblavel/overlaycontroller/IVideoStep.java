/*
 * Callback a step tile uses to report the tapped view and its position.
 */
package com.oblavel.overlaycontroller;

import android.view.View;

public interface IVideoStep
{
	void videoSteps(View view, int position);
}
