/*
 * Runs four separate one-second tick loops, for subtitles, breathe bar, timer and message box,
 * each with its own Handler, counter and Control list. A loop shows or hides its widget when its
 * counter equals a control's start or end second. initShowCommonOverlay must run first for each
 * step, because it cancels every pending callback and inflates the layout whose views the loops
 * look up by id on each tick. pause stops all loops and records what was left of the current
 * second, and resume restarts them after that remainder. Button presses in the layout go to the
 * IOverlayListener.
 */
package com.oblavel.overlaycontroller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.inhalersplaypause.PlayPauseButton;
import com.oblavel.inhalertimer.InhalerTimer;
import com.oblavel.overlaybreathbar.BreathBar;
import com.oblavel.overlaymessage.MessageTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay video controller. Drives the subtitles, breathe bar, timer and message box
 * shown over the video, each stepped once per second, and passes the interaction with
 * the overlay layout on to an {@link IOverlayListener}.
 */
public class OverlayController
{


	/**
	 * Per-loop second counters; each show method resets its own to 0 and the first tick raises it
	 * to 1, so a control with st 1 fires on the first tick.
	 */
	private long subTitleCurrentTime = 0;
	/**
	 * -1 marks a freshly set bar list; showBar turns it into 0 but leaves any other value, so
	 * resume continues the count.
	 */
	private long breatheBarCurrentTime = -1;
	private long timerCurrentTime = 0;
	private long msgBoxCurrentTimer = 0;
	/**
	 * Uptime of the last subtitle tick, which the other tick loops share, and what was left of
	 * that second at the last pause. Resuming posts the loops after that rest, not at once, so the
	 * counters keep with the video.
	 */
	private long lastTickTime = 0;
	/**
	 * Delay before the first run of each loop: 0 normally, the rest of the paused second right
	 * after pause.
	 */
	private long tickDelay = 0;
	private Runnable subTitleRunnable;
	private Runnable breatheBarRunnable;
	private Runnable timerRunnable;
	private Runnable msgBoxRunnable;
	private Runnable tickRunnable;
	private PlayPauseButton playPauseButton;

	/**
	 * Replaced by the show methods; the runnables read these fields on each tick, so a new list
	 * takes effect at the next tick.
	 */
	private ArrayList<Control> _arrSubtitle = new ArrayList<>();
	private ArrayList<Control> _arrBreatheBar = new ArrayList<>();
	private ArrayList<Control> _arrTimer = new ArrayList<>();
	private ArrayList<Control> _arrMsgBox = new ArrayList<>();

	private Handler timerHandler = new Handler();
	private Handler breatheBarHandler = new Handler();
	private Handler msgBoxHandler = new Handler();
	private Handler tickHandler = new Handler();
	private final Handler _controlsHandler = new Handler();
	private Handler subTitleHandler = new Handler();
	private String[] subTitle;
	private String[] barText;
	private String[] _arrTimerText;
	private String[] textMsg;
	private ArrayList<String> arrBreatheBarText;

	/**
	 * One-off runnables posted on _controlsHandler, kept so closeAllRunnable can cancel them.
	 */
	private List<Runnable> _pendingRunnables = new ArrayList<>();

	private InhalerTimer timer;
	private MessageTimer messageView;
	private TextView subtitlesView;

	// state
	private final RelativeLayout _overlay;
	private final IOverlayListener _overlayListener;
	private static final String TAG = "OverlayEvent";
	private Context mContext;


	public OverlayController(RelativeLayout overlay, IOverlayListener listener, Context context)
	{

		_overlay = overlay;
		// this is the controller for pausing/exiting the "current overlay"
		_overlayListener = listener;
		this.mContext = context;
	}

	/**
	 * Pauses every overlay control and shows the playback buttons
	 */
	public void pause()
	{
		pauseBreatheBarShow();
		BreathBar breathBar = _overlay.findViewById(R.id.overlay_breathbar);
		breathBar.pause();
		playPauseButton = _overlay.findViewById(R.id.playpause);
		// The button stays visible while paused; resume hides it again after 1200 ms.
		playPauseButton.setPlaying(false);
		playPauseButton.setVisibility(View.VISIBLE);
		InhalerTimer timer = _overlay.findViewById(R.id.overlay_timer);
		timer.pause();
		_overlay.findViewById(R.id.overlay_back).setVisibility(View.VISIBLE);
		_overlay.findViewById(R.id.overlay_summary).setVisibility(View.VISIBLE);
		pauseSubTitle();
		pauseMyTimer();
		pauseMyMessageBox();
		// E.g. last subtitle tick at 5000 ms uptime and pause at 5300 gives 700, so resume ticks
		// 700 ms later and finishes the interrupted second. Before any subtitle tick lastTickTime
		// is 0, so the value is negative, and a Handler runs a negative delay at once.
		tickDelay = 1000 - (SystemClock.uptimeMillis() - lastTickTime);
	}

	public void onScreenTap()
	{
		// Only shows the button; nothing here hides it again, unlike resume.
		PlayPauseButton button = _overlay.findViewById(R.id.playpause);
		button.setVisibility(View.VISIBLE);
	}

	public void resume()
	{
		playPauseButton = _overlay.findViewById(R.id.playpause);
		// update the button in case it was used
		if (playPauseButton.getVisibility() == View.VISIBLE && playPauseButton != null)
		{
			playPauseButton.setPlaying(true);
		}
		autoHidePlayPauseButton();
		BreathBar breathBar = _overlay.findViewById(R.id.overlay_breathbar);
		breathBar.resume();
		InhalerTimer timer = _overlay.findViewById(R.id.overlay_timer);
		timer.resume();
		// Each restart posts its loop after tickDelay, so the reset to 0 below must come after all
		// of them.
		playSubTitle();
		showBar();
		showMyTimer();
		// The listener hears the timer is running again only if a timer was visible.
		resumeTicker();
		showMyMessageBox();
		tickDelay = 0;
	}

	// Auto hide the playpause button
	private void autoHidePlayPauseButton()
	{
		// Posted on the button view itself rather than tracked in _pendingRunnables.
		playPauseButton.postDelayed(new Runnable()
		{
			public void run()
			{
				playPauseButton.setVisibility(View.INVISIBLE);
			}
		}, 1200);
	}


	/**
	 * Initialise the common layout, as any layout will include the
	 * video controls.
	 */
	public void initShowCommonOverlay(int currentStep)
	{

		// Clearing first stops every loop and pending runnable of the previous step and removes
		// its views before the new layout is added.
		closeAllRunnable();
		// this serves as the base of all the overlays we will be showing
		LayoutInflater inflater = LayoutInflater.from(_overlay.getContext());
		// Inflated with attachToRoot false and then added, so the loops and buttons below can find
		// their views inside it by id.
		View controls = inflater.inflate(R.layout.overlay_layout, _overlay, false);
		_overlay
				.addView(controls);


		//STEPS Adapter
		RecyclerView recyclerView = _overlay.findViewById(R.id.steps);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

		// Step taps go straight to the listener with the tile's position; currentStep only decides
		// which tile is highlighted.
		StepsAdapter mAdapter = new StepsAdapter(mContext, currentStep, _overlayListener.getVideoStepsCount(), new IVideoStep() {
			@Override
			public void videoSteps(View view, int position) {
				_overlayListener.onStepSelected(position);

			}
		}, recyclerView);

		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		final PlayPauseButton playButton = _overlay.findViewById(R.id.playpause);

		playButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// false means paused, not closed.
				_overlayListener.onPlayPause(false);
			}
		});

		//Summary Button
		final View summaryButton = _overlay.findViewById(R.id.overlay_summary);
		summaryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_overlayListener.onSummary(summaryButton);
			}
		});

		final View backBtn = _overlay.findViewById(R.id.overlay_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports the press and then a close, the true flag marking the overlay as
				// closed rather than paused.
				_overlayListener.onBack(backBtn);
				_overlayListener.onPlayPause(true);
			}
		});

	}

	/**
	 * Removes every callback that may have been set and all views of the overlay
	 */
	public void closeAllRunnable()
	{
		//Remove runnable from handler while completing the video
		tickHandler.removeCallbacks(tickRunnable);
		timerHandler.removeCallbacks(timerRunnable);
		breatheBarHandler.removeCallbacks(breatheBarRunnable);
		subTitleHandler.removeCallbacks(subTitleRunnable);
		msgBoxHandler.removeCallbacks(msgBoxRunnable);
		// The countdown of the timer removed below is stopped too, so it cannot hide the next
		// step's timer when it ends.
		if (timer != null)
			timer.pause();

		// One-off runnables from showDelayed and hideDelayed are cancelled and forgotten, so none
		// fires on the next step's views.
		for (Runnable r : _pendingRunnables)
		{
			_controlsHandler.removeCallbacks(r);
		}
		_pendingRunnables.clear();
		// A step that starts after a pause therefore begins its loops at once instead of waiting
		// out the paused second.
		tickDelay = 0;

		// Every overlay view goes, including the timer and buttons; initShowCommonOverlay inflates
		// them again.
		_overlay.removeAllViews();
	}

	/**
	 * Show the timer countdown on screen
	 *
	 * @param _arrTimer - Timer controls with their start and end times
	 * @param textMsg   - Texts to be shown below the timer
	 */
	public void showNewTimer(ArrayList<Control> _arrTimer, String[] textMsg)
	{
		// Replaces the timer list and texts and restarts the counter, so st is counted from this
		// call.
		this._arrTimer = _arrTimer;
		this._arrTimerText = textMsg;
		this.timerCurrentTime = 0;
		showMyTimer();

	}

	/**
	 * Reschedules itself every 1000 ms until paused or closed. The first post of a step has no
	 * delay, so second 1 is checked at once rather than a second later; after a pause it waits
	 * for the rest of the paused second.
	 */
	private void showMyTimer()
	{

		timerHandler.removeCallbacks(timerRunnable);
		timerRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				timerCurrentTime++;
				// Looked up on each tick because the layout is replaced per step; the field also
				// serves hideTimer and resumeTicker.
				timer = _overlay.findViewById(R.id.overlay_timer);
				for (Control timerObj : _arrTimer)
				{
					long st = timerObj.getSt();
					long et = timerObj.getEt();
					// Start is tested before end, so a control whose st equals et only starts.
					if (st == timerCurrentTime)
					{
						_overlayListener.onPlayTick();
						timer.setVisibility(View.VISIBLE);
						int countDown = timerObj.getCountDown();
						int index = timerObj.getTimerIndex();
						// timerIndex selects the caption from the array passed to showNewTimer.
						String textMsg = _arrTimerText[index];
						timer.setTime(countDown, textMsg, new InhalerTimer.ITimerFinishedListener()
						{
							@Override
							public void onTimerFinished()
							{
								// When the countdown runs out the timer hides and the listener
								// hears it expired; reaching et instead hides it without
								// onTimerExpired.
								hideTimer();
								_overlayListener.onTimerExpired();
							}
						});

					} else if (et == timerCurrentTime)
					{
						hideTimer();
					}
				}

				timerHandler.removeCallbacks(timerRunnable);
				timerHandler.postDelayed(timerRunnable, 1000);
			}
		};
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.postDelayed(timerRunnable, tickDelay);

	}

	private void hideTimer()
	{
		// onStopTick is sent only when the timer was visible, so an et after the countdown ended
		// reports no second stop.
		if (timer.getVisibility() == View.VISIBLE && timer != null)
		{
			_overlayListener.onStopTick();
			timer.setVisibility(View.INVISIBLE);
		}
	}

	private void pauseMyTimer()
	{
		// onPauseTick is sent on every pause, whether or not a timer is showing.
		_overlayListener.onPauseTick();
		timerHandler.removeCallbacks(timerRunnable);
	}

	private void resumeTicker()
	{
		if (timer != null && timer.getVisibility() == View.VISIBLE)
		{
			_overlayListener.onPlayTick();
		}
	}

	/**
	 * Show the summary image and text of the video
	 */
	public void showSummary(final String imgSummary, final String subtitlesText)
	{
		// Posted on _controlsHandler with no delay, so it runs after the current message and
		// closeAllRunnable cancels it if the step closes first.
		Runnable showSummary = new Runnable()
		{
			@Override
			public void run()
			{
				TextView summary_text = _overlay.findViewById(R.id.summary_text);
				ImageView img_summary = _overlay.findViewById(R.id.img_sum);

				// Empty text hides both text and image; otherwise the image is decoded from the
				// file path and the text rendered as HTML.
				if (subtitlesText.isEmpty() || subtitlesText.length() < 0 || subtitlesText.equalsIgnoreCase("")) {
					summary_text.setVisibility(View.GONE);
					img_summary.setVisibility(View.GONE);
				} else {
					img_summary.setImageBitmap(BitmapFactory.decodeFile(imgSummary));
					summary_text.setVisibility(View.VISIBLE);
					summary_text.setText(Html.fromHtml(subtitlesText));
				}
			}
		};


		Runnable hideSummary = new Runnable()
		{
			@Override
			public void run()
			{
				hideSummary();
			}
		};
		showDelayed(showSummary, 0);
		hideDelayed(hideSummary, 0);

	}

	private void hideSummary()
	{
		_overlay.findViewById(R.id.overlay_subtitles).setVisibility(View.INVISIBLE);
	}

	/**
	 * Show Subtitles As video plays
	 */
	public void showVideoSubtitles(ArrayList<Control> _arrSubtitle, String[] subTitle)
	{
		this._arrSubtitle = _arrSubtitle;
		this.subTitle = subTitle;
		this.subTitleCurrentTime = 0;
		playSubTitle();
	}

	private void playSubTitle()
	{
		subTitleHandler.removeCallbacks(subTitleRunnable);
		subTitleRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				subtitlesView = _overlay.findViewById(R.id.overlay_subtitles);

				subTitleCurrentTime++;
				// Only this loop records the tick time, so pause measures the remaining second
				// from the subtitle clock and every loop resumes on that delay.
				lastTickTime = SystemClock.uptimeMillis();

				for (Control s : _arrSubtitle)
				{
					long st = s.getSt();
					long et = s.getEt();
					if (st == subTitleCurrentTime)
					{
						subtitlesView.setVisibility(View.VISIBLE);
						int indexNo = s.getSubtitleIndex();
						// subtitleIndex selects from the array passed to showVideoSubtitles; empty
						// text hides the view but is still set.
						String text = subTitle[indexNo];
						if (text.equalsIgnoreCase(""))
						{
							subtitlesView.setVisibility(View.INVISIBLE);
						}
						subtitlesView.setText(Html.fromHtml(text));

					} else if (et == subTitleCurrentTime)
					{
						// End sets GONE, while empty text sets INVISIBLE, which keeps the view's
						// layout space.
						_overlay.findViewById(R.id.overlay_subtitles).setVisibility(View.GONE);
					}
				}
				subTitleHandler.removeCallbacks(subTitleRunnable);
				subTitleHandler.postDelayed(subTitleRunnable, 1000);
			}
		};
		subTitleHandler.removeCallbacks(subTitleRunnable);
		subTitleHandler.postDelayed(subTitleRunnable, tickDelay);
	}

	private void pauseSubTitle()
	{
		subTitleHandler.removeCallbacks(subTitleRunnable);
	}

	/**
	 * Show Breathe Bar Animation
	 */
	public void showBreatheBar(ArrayList<Control> _arrBreatheBar, String[] barText)
	{
		// -1 tells showBar this is a new list, so the counter restarts at 0 rather than
		// continuing.
		this.breatheBarCurrentTime = -1;
		this._arrBreatheBar = _arrBreatheBar;
		this.barText = barText;
		showBar();
	}

	private void showBar()
	{
		if (breatheBarCurrentTime == -1)
		{
			breatheBarCurrentTime = 0;
		}
		breatheBarHandler.removeCallbacks(breatheBarRunnable);
		breatheBarRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				breatheBarCurrentTime++;
				for (Control barObj : _arrBreatheBar)
				{
					long st = barObj.getSt();
					long et = barObj.getEt();
					// Looked up inside the loop for every control, since the layout may have been
					// replaced since the last tick.
					final BreathBar breathBar = _overlay.findViewById(R.id.overlay_breathbar);
					// Only types above 0 start a bar, so GENERAL (0) and SPECIAL_SCREEN (-1) cues
					// do nothing at their st.
					if (st == breatheBarCurrentTime && barObj.getType() > 0)
					{
						Log.d(TAG, "showBar: called");
						Log.d(TAG, "showBar: " + barObj.getType());
						breathBar.setVisibility(View.VISIBLE);
						breathBar.breatheBarType(barObj.getType());
						int [] textIndex = barObj.textIndex();
						// A fresh label list per start, e.g. textIndex {1, 3} gives barText[1]
						// then barText[3].
						arrBreatheBarText = new ArrayList<>();
						for (int i = 0; i < textIndex.length; i++) {
							arrBreatheBarText.add(barText[textIndex[i]]);
						}
						breathBar.prepareBarData(breathBar.findViewById(R.id.bars_container));

						if (barObj.isBreatheIn())
						{
							// Speed, delay and flicker are seconds in Control and become
							// milliseconds here, e.g. speed 3 becomes 3000.
							breathBar.breathIn(barObj.getAnimationSpeed() * 1000, barObj.getDelay() * 1000, arrBreatheBarText, barObj.isBtnPress(), barObj.getBtnPress_position(), barObj.getFlickerPress() * 1000, barObj.getType());
						} else
						{
							// Breathing out takes the lungfull flag instead of the button position
							// and flicker time.
							breathBar.breathOut(barObj.getAnimationSpeed() * 1000, barObj.getDelay() * 1000, arrBreatheBarText, barObj.isLungfull(), barObj.isBtnPress(), barObj.getType());
						}
					} else if (et == breatheBarCurrentTime)
					{
						breathBar.setVisibility(View.GONE);
						breatheBarHandler.removeCallbacks(breatheBarRunnable);
					}
				}

				breatheBarHandler.removeCallbacks(breatheBarRunnable);
				breatheBarHandler.postDelayed(breatheBarRunnable, 1000);
			}
		};
		breatheBarHandler.removeCallbacks(breatheBarRunnable);
		breatheBarHandler.postDelayed(breatheBarRunnable, tickDelay);

	}

	private void pauseBreatheBarShow()
	{
		breatheBarHandler.removeCallbacks(breatheBarRunnable);
	}

	private void showDelayed(final Runnable show, long timeInMillis)
	{

		// Recorded before posting; entries stay in the list after running until the next
		// closeAllRunnable clears it.
		_pendingRunnables.add(show);
		_controlsHandler.postDelayed(show, timeInMillis);
	}


	private void hideDelayed(final Runnable hide, long timeInMillis)
	{
		// hides after the given delay; nothing happens when there is no delay
		if (timeInMillis > 0)
		{

			_pendingRunnables.add(hide);
			_controlsHandler.postDelayed(hide, timeInMillis);
		}
	}

	public void showMessage(ArrayList<Control> _arrMsgBox, String[] textMsg)
	{
		this.msgBoxCurrentTimer = 0;
		this.textMsg = textMsg;
		this._arrMsgBox = _arrMsgBox;
		showMyMessageBox();
	}

	private void showMyMessageBox()
	{
		msgBoxHandler.removeCallbacks(msgBoxRunnable);
		msgBoxRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				msgBoxCurrentTimer++;
				messageView = _overlay.findViewById(R.id.overlay_message);
				for (Control msgBoxObj : _arrMsgBox)
				{
					long st = msgBoxObj.getSt();
					long et = msgBoxObj.getEt();
					if (st == msgBoxCurrentTimer)
					{
						messageView = _overlay.findViewById(R.id.overlay_message);
						int index = msgBoxObj.getMsgBoxIndex();
						// msgBoxIndex selects the text from the array passed to showMessage.
						messageView.setMessage(textMsg[msgBoxObj.getMsgBoxIndex()]);
						messageView.setVisibility(View.VISIBLE);

					} else if (et == msgBoxCurrentTimer)
					{
						// End hides with INVISIBLE; a later st sets new text and shows the box
						// again.
						_overlay.findViewById(R.id.overlay_message).setVisibility(View.INVISIBLE);
					}
				}

				msgBoxHandler.removeCallbacks(msgBoxRunnable);
				msgBoxHandler.postDelayed(msgBoxRunnable, 1000);
			}
		};
		msgBoxHandler.removeCallbacks(msgBoxRunnable);
		msgBoxHandler.postDelayed(msgBoxRunnable, tickDelay);
	}

	private void pauseMyMessageBox()
	{
		msgBoxHandler.removeCallbacks(msgBoxRunnable);
	}

}
