/*
 * Holds one timed overlay cue: the seconds it starts and ends, the widget behaviour it selects,
 * and indexes into the text arrays passed to OverlayController with the list. The class declares
 * only getters, and OverlayController reads them on its one-second ticks.
 */
package com.oblavel.overlaycontroller;

public class Control
{

	/**
	 * Values compared against getType; TIMER, BREATHBAR and MESSAGE are the ones above zero.
	 */
	public static final int CONTROL_TYPE_GENERAL = 0;
	public static final int CONTROL_TYPE_TIMER = 1;
	public static final int CONTROL_TYPE_BREATHBAR = 2;
	public static final int CONTROL_TYPE_MESSAGE = 3;
	public static final int CONTROL_TYPE_SPECIAL_SCREEN = -1;

	private int id;
	/**
	 * Seconds; the breathe bar converts it to milliseconds by multiplying by 1000, as with
	 * animationSpeed and flickerPress.
	 */
	private int delay;
	private int type;

	public String getBtnPress_position() {
		return btnPress_position;
	}

	private int flickerPress;
	private int animationSpeed;
	// Start Time in seconds
	private int st;
	// End Time in seconds
	private int et;
	private boolean btnPress;
	/**
	 * Indexes into the bar text array given to showBreatheBar, in display order.
	 */
	private int[] textIndex;
	private String btnPress_position;
	private boolean isLungfull;

	public boolean isBtnPress() {
		return btnPress;
	}

	public boolean isLungfull() {
		return isLungfull;
	}

	public int getType() {
		return type;
	}

	public int[] textIndex() {
		return textIndex;
	}

	private int timerIndex;
    private int summaryIndex;
    private int msgBoxIndex;
	private int countDown;
	private String audio;
	private boolean loadFromLang;
	private int subtitleIndex;

	public int getId() {
		return id;
	}

	public int getDelay() {
		return delay;
	}

	public int getSt() {
		return st;
	}

	public int getEt() {
		return et;
	}

	public String getAudio() {
		return audio;
	}

	public int getSubtitleIndex() {
		return subtitleIndex;
	}

	public int getTimerIndex() {
		return timerIndex;
	}
    public int getMsgBoxIndex() {
        return msgBoxIndex;
    }
    public int getSummaryIndex() {
        return summaryIndex;
    }

	public boolean isBreatheIn() {
		return isBreatheIn;
	}

	private boolean isBreatheIn;

	public int getFlickerPress() {
		return flickerPress;
	}

	public int getAnimationSpeed() {
		return animationSpeed;
	}

	public int getCountDown() {
		return countDown;
	}

	public boolean loadFromLang() {
		return loadFromLang;
	}
}
