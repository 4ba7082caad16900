/*
 * A RelativeLayout that shows a text message in a child TextView. Its four constructors only pass
 * their arguments to the superclass, so the child views must come from an inflated layout.
 */
package com.oblavel.overlaymessage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.inhalertimer.CountdownTimerWithPause;

public class MessageTimer extends RelativeLayout{

	private CountdownTimerWithPause _countDownTimer;
	
	public MessageTimer(Context context) {
		super(context);
	}
	
	public MessageTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MessageTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MessageTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setMessage(String msg) {
		// The child with id info_msg is looked up on every call, so it must already be inside this
		// layout, or the lookup returns null and setText throws.
		TextView msgTextView = findViewById(R.id.info_msg);
		msgTextView.setText(msg);
	}
	
	public interface IMessageFinishedListener {
		public void onTimerFinished();
	}
}
