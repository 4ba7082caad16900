/*
 * Wraps Android's CountDownTimer so a countdown can be paused and resumed. Each start builds a
 * fresh CountDownTimer from the milliseconds still left, which the tick callback keeps current,
 * and pause cancels the running one. Subclasses receive ticks and the finish through the two
 * abstract methods. start must run before pause, because the inner timer only exists after start.
 */
package com.oblavel.inhalertimer;

import android.os.CountDownTimer;

public abstract class CountdownTimerWithPause {
  private CountDownTimer _countDownTimer;
  private long _milisRemaining;
  private long _countDownInterval;

  public CountdownTimerWithPause(long millisInFuture, long countDownInterval) {
    this._milisRemaining = millisInFuture;
    this._countDownInterval = countDownInterval;
  }

  private void createCountDownTimer() {
    _countDownTimer = new CountDownTimer(_milisRemaining, _countDownInterval) {

      @Override
      public void onTick(long millisUntilFinished) {
        // The saved value is the remaining time at the last tick, so a resume after pause counts
        // from there; the time between that tick and the pause is counted again.
        _milisRemaining = millisUntilFinished;
        CountdownTimerWithPause.this.onTick(_milisRemaining);
      }

      @Override
      public void onFinish() {
        CountdownTimerWithPause.this.onFinish();
      }
    };
  }

  abstract public void onTick(long millisUntilFinished);

  abstract public void onFinish();

  public void pause() {
    // Throws a NullPointerException if start has never run, since the inner timer is created only
    // in start.
    _countDownTimer.cancel();
  }

  public void start() {
    createCountDownTimer();
    _countDownTimer.start();
  }

  public void cancel() {
    if (_countDownTimer != null) {
      _countDownTimer.cancel();
    }
    // Zeroing the remainder means a later start counts down from zero rather than from where the
    // timer stopped.
    _milisRemaining = 0;
  }
}
