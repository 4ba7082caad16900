/*
 * Plays a manifest-driven series of steps, each a video with a separate audio track on a
 * SurfaceView, under overlay controls run by an OverlayController. When the surface is created,
 * both manifests are loaded from the provider and step 0 starts. Each step's controls are sorted
 * by id into lists for the overlay, and a general or special-screen control starts that step's
 * playback. When a video completes, the next step plays; after the last step the provider's dialog
 * is loaded. A Handler repeats a tick sound each second while the overlay asks for it, and
 * initMediaPlayer must run before any step plays.
 */
package com.oblavel.videocontroller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblavel.overlaycontroller.Control;
import com.oblavel.overlaycontroller.IOverlayListener;
import com.oblavel.overlaycontroller.OverlayController;
import com.oblavel.videocontroller.model.InhalerManifest;
import com.oblavel.videocontroller.model.LanguageManifest;
import com.oblavel.videocontroller.model.Step;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the listener for its own surface, both media players and the overlay controller, so
 * every callback arrives at this one object.
 */
public class VideoController implements 
	IOverlayListener,
	SurfaceHolder.Callback,
	MediaPlayer.OnVideoSizeChangedListener, 
	MediaPlayer.OnErrorListener, 
	MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnPreparedListener {

	private final SurfaceView _video;
	private MediaPlayer _audioMediaPlayer;
	private MediaPlayer _videoMediaPlayer;
	private final SurfaceHolder _videoHolder;
	private OverlayController _overlayController;
	/**
	 * The three flags are only passed on to loadCustomDialog, except that _isHTUL_Mode also
	 * selects fit-to-container sizing in onVideoSizeChanged.
	 */
	private boolean _isHTUL_Mode;
	private boolean _isHTUP_Mode;
	private boolean _isHTI;
	/**
	 * Replaced by a new player on each tick and set to null on stop; the runnable releases
	 * whatever it holds before creating the next one.
	 */
	private MediaPlayer _playTick=new MediaPlayer();
	private final IVideoProvider _videoProvider;
	private InhalerManifest _manifest;
	private LanguageManifest langManifest;
	/**
	 * Set only in playVideo, so a step without a general or special-screen control leaves it
	 * unchanged, and onCompletion advances from the last step that played.
	 */
	private int _currentVideoStep = 0;
	private Context _context;
	
	
	public VideoController(SurfaceView video, RelativeLayout overlay, IVideoProvider videoProvider,boolean isHTUL_Mode,boolean isHTUP_Mode,boolean isHTI,Context ctx) {
		_video = video;
		_isHTUL_Mode=isHTUL_Mode;
		_isHTUP_Mode=isHTUP_Mode;
		_isHTI=isHTI;
		_videoHolder = _video.getHolder();
		_videoHolder.addCallback(this);
		_context=ctx;
		_overlayController = new OverlayController(
				overlay, 
				this,_context
				);
		// Overwrites the context passed in, so tick sounds use the SurfaceView's context while the
		// overlay controller keeps ctx.
		_context =_video.getContext();
		_videoProvider = videoProvider;
		
		// A tap anywhere on the overlay toggles playback; this reads _videoMediaPlayer, so the
		// players must already exist.
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_videoMediaPlayer.isPlaying()) {
					pause();
				} else {
					resume();
				}
			}
		});
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	
		// Both manifests are loaded before step 0 is read, because onStepSelected indexes them
		// directly; a recreated surface restarts from the first step.
		loadInhalerManifest();
		onStepSelected(0);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	  // not used
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// no-op
	}
	
	public void loadInhalerManifest() {
		_manifest = _videoProvider.getManifestContent();
		loadLangManifest();
	}
	public void loadLangManifest(){
		langManifest=_videoProvider.getLangManifestContent();
	}
	/**
	 * Creates each player the first time and resets it to idle on later calls; prepareMediaPlayer
	 * calls reset on these fields without a null check, so this must run first.
	 */
	public void initMediaPlayer() {
		if (_videoMediaPlayer == null) {
			_videoMediaPlayer = new MediaPlayer();
		} else {
			_videoMediaPlayer.reset();
		}
		
		if (_audioMediaPlayer == null) {
			_audioMediaPlayer = new MediaPlayer();
		} else {
			_audioMediaPlayer.reset();
		}	
	}
	
	// Plays the timer tick sound once per second while a timer runs.
	private Handler tick = new Handler();
	private Runnable tickRunnable;

	
	
	/**
	 * Pending ticks and overlay runnables are cancelled before release so that none of them
	 * touches a freed player; afterwards both fields are null and need initMediaPlayer again.
	 */
	public void releaseMedia() {
		tick.removeCallbacks(tickRunnable);
		_overlayController.closeAllRunnable();
		
		_videoMediaPlayer.stop();
		_videoMediaPlayer.reset();
		_videoMediaPlayer.release();
		_videoMediaPlayer = null;

		_audioMediaPlayer.stop();
		_audioMediaPlayer.reset();
		_audioMediaPlayer.release();
		_audioMediaPlayer = null;		
	}
	
	public void pause() {
		_videoMediaPlayer.pause();
		_overlayController.pause();
		if (_audioMediaPlayer.isPlaying()) {
			_audioMediaPlayer.pause();
		}
	}
	/**
	 * Position 0 means the audio was prepared but never started, so it starts from the beginning;
	 * otherwise it seeks back to the paused position first. The overlay resumes in both branches.
	 */
	public void resume() {
		_videoMediaPlayer.start();
		int position = _audioMediaPlayer.getCurrentPosition();
		if (position == 0) { // audio has not played yet
			_audioMediaPlayer.start();
			_overlayController.resume();
		} else {    // resume audio
			_audioMediaPlayer.seekTo(position);
			_audioMediaPlayer.start();
			_overlayController.resume();
		}		
	}
	
		
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		_videoProvider.onMediaError(what, extra);
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Example: with 5 steps, finishing step 3 plays step 4, and finishing step 4 stops the
		// overlay runnables and loads the end dialog.
		if (_currentVideoStep + 1 < getVideoStepsCount()) {
			onStepSelected(_currentVideoStep + 1); 
		} else {
				_overlayController.closeAllRunnable();
				
				_videoProvider.loadCustomDialog(_isHTUL_Mode, _isHTUP_Mode,_isHTI);	
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only the video player registers this listener, and the audio was prepared synchronously,
		// so both tracks start together once the video is ready.
		_videoMediaPlayer.start();
		_audioMediaPlayer.start();
	}
	
	private void prepareMediaPlayer(Uri videoUri, Uri audioUri) throws IOException {
		try {
			_videoMediaPlayer.reset();
			_videoMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_videoMediaPlayer.setDataSource(_video.getContext(), videoUri);
			
			_videoMediaPlayer.setDisplay(_videoHolder);
			_videoMediaPlayer.setLooping(false);    
	        _videoMediaPlayer.setOnVideoSizeChangedListener(this);
	        _videoMediaPlayer.setOnErrorListener(this);
	        _videoMediaPlayer.setOnCompletionListener(this);
	        _videoMediaPlayer.setOnPreparedListener(this);
	        // The video prepares asynchronously and reports through onPrepared, while the audio
	        // below blocks in prepare; the step's overlay is set up after the audio is ready.
	        _videoMediaPlayer.prepareAsync();
			
			_audioMediaPlayer.reset();
			_audioMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_audioMediaPlayer.setDataSource(_video.getContext(), audioUri);

	        _audioMediaPlayer.setLooping(false);
	        _audioMediaPlayer.setOnErrorListener(this);
	        _audioMediaPlayer.prepare();

		   _overlayController.initShowCommonOverlay(_currentVideoStep);
			

		} catch (Exception e) {
			e.printStackTrace();
			// Passed on, so the caller reports it through onGenericError.
			throw new IOException(e);
		}
		
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
	   	ViewGroup.LayoutParams layoutParams = _video.getLayoutParams();
		
		// The size limit comes from the SurfaceView's grandparent, measured size minus padding.
		ViewGroup ll = (ViewGroup) _video.getParent().getParent();
		
		int pw=ll.getMeasuredWidth()-ll.getPaddingLeft()-ll.getPaddingRight();
		int ph=ll.getMeasuredHeight()-ll.getPaddingTop()-ll.getPaddingBottom();
		
		// In this mode the video is scaled to fit the container and keep its aspect ratio.
		if(_isHTUL_Mode)
		{
			// scale the video to the parent keeping its aspect ratio
			if(ph>pw)
			{
				if(width>height)
				{
					layoutParams.width=pw;
					// Example: container 1080x1920 and video 1280x720 give a width of 1080, a
					// factor of 0.84375 and a height of 607.
					float factor=(float)pw/width;
					layoutParams.height=(int)(height*factor);
				}
				else
				{
					layoutParams.height=ph;
					float factor=(float)ph/height;
					layoutParams.width=(int)(width*factor);
					
				}
					
			}
			else
			{
				if(width>height)
				{
					layoutParams.height=ph;
					// Example: container 1920x1080 and video 1280x720 give a height of 1080, a
					// factor of 1.5 and a width of 1920.
					float factor=(float)ph/height;
					layoutParams.width=(int)(width*factor);
				}
				else
				{
					layoutParams.width=pw;
					float factor=(float)pw/width;
					layoutParams.height=(int)(height*factor);
					
				}
			}				
			_video.setLayoutParams(layoutParams);
		}
		else
		{			
			// Otherwise the video becomes a box 40% of the container in each dimension, pinned
			// top-right, whatever its aspect ratio; the cast below requires the SurfaceView's
			// parent to be a FrameLayout.
			layoutParams.width =  (int) (pw*0.4);
			layoutParams.height = (int) (ph*0.4);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
			flp.gravity = Gravity.RIGHT|Gravity.TOP;
			flp.setMargins(5, 5, 5, 5);
			_video.setLayoutParams(flp);
		}
	  
	}
	
	@Override
	public void onStepSelected(int step) {
		try {
			ArrayList<Control> videosList = new ArrayList<>();
			ArrayList<Control> breatheList = new ArrayList<>();
			ArrayList<Control> timerList = new ArrayList<>();
			ArrayList<Control> messageboxList = new ArrayList<>();

			Step currentStep=null;
			if(step>=0)
				currentStep = _manifest.getStepsConfig()[step];

			// Loads the controls list
			Control[] controls = currentStep.getControlsConfig();
			String videoName = currentStep.getVideo();
			String summaryimgName = currentStep.getImg();
			int summaryIndex = currentStep.getSummaryIndex();
			// The audio name comes from the first control, so a step needs at least one control.
			String audioName = controls[0].getAudio();

			// control ids: 0 subtitle, 1 timer, 2 breathe bar, 3 message, -1 video with breathe effect
			for (int i = 0; i < controls.length; i++){
				Control control = controls[i];
				int code = control.getId();
				String textStr = String.valueOf(control.getSubtitleIndex());

				if (textStr != null && textStr.length() > 0){
					String text = langManifest.stepsSubtitle[control.getSubtitleIndex()];

					if (code == Control.CONTROL_TYPE_TIMER) {
						timerList.add(control);
					} else if (code == Control.CONTROL_TYPE_BREATHBAR) {
						breatheList.add(control);
					} else if (code == Control.CONTROL_TYPE_GENERAL) {
						// General controls play the plain video and add a subtitle entry;
						// special-screen controls play the breathe-effect video and add nothing to
						// the lists.
						this.playVideo(_videoProvider.getVideoFileUri(videoName,false), _videoProvider.getAudioFileUri(audioName), step);
						videosList.add(control);
					} else if (code == Control.CONTROL_TYPE_MESSAGE) {
						messageboxList.add(control);
					} else if (code == Control.CONTROL_TYPE_SPECIAL_SCREEN) {
						this.playVideo(_videoProvider.getVideoFileUri(videoName,true), _videoProvider.getAudioFileUri(audioName), step);
					}
				}
			}

			String[] stepsSubtitle = langManifest.stepsSubtitle;
			String[] breatheBarText = langManifest.breatheBarText;
			String[] timerText = langManifest.timerText;
			String[] msgBoxText = langManifest.msgBoxText;
			// summaryIndex picks a single summary entry, while the other text arrays are passed
			// whole for the overlay to index for each control.
			String summaryText = langManifest.summaryText[summaryIndex];

			String summaryImgPath=String.valueOf(_videoProvider.getSummaryImgFileUri(summaryimgName));

			_overlayController.showSummary(summaryImgPath, summaryText);
			_overlayController.showVideoSubtitles(videosList, stepsSubtitle);

			// Empty lists are skipped, but the summary and the video subtitles are always shown.
			if(breatheList.size()>0){
				_overlayController.showBreatheBar(breatheList, breatheBarText);
			}
			if(timerList.size()>0){
				_overlayController.showNewTimer(timerList, timerText);
			}
			if(messageboxList.size()>0){
				_overlayController.showMessage(messageboxList, msgBoxText);
			}

		} catch (IOException e) {
			e.printStackTrace();
			_videoProvider.onGenericError(e);
		}


	}
	
	@Override
	public void onPlayPause(boolean isClosed) {
		// While playing, this always pauses. Otherwise, isClosed true does nothing and false
		// resumes.
		if (_videoMediaPlayer.isPlaying()) {
			pause();
		} else {
			if (isClosed) {
				if (_videoMediaPlayer.isPlaying()) {
					pause();
				}
			} else {
				resume();
			}
		}
	}	


	@Override
	public void onSummary(View summaryPanel) {
		_videoProvider.onSummary(summaryPanel);
	}
	
	@Override
	public int getVideoStepsCount() {
		// The count is the manifest's stated total, not the length of its steps array.
		return _manifest.getTotalSteps();
	}
	
	private void playVideo(Uri videoUri, Uri audioUri, int stepSelected) throws IOException {
		
		// The step is recorded before preparing, so onCompletion and the overlay setup see the new
		// index.
		_currentVideoStep = stepSelected;
		prepareMediaPlayer(videoUri, audioUri);
	}
	
	@Override
	public void onPlayTick() {

	// Any pending tick is cancelled first, so repeated calls restart one loop instead of stacking
	// several.
	tick.removeCallbacks(tickRunnable);
		
	tickRunnable = new Runnable() {
	 @Override
		public void run() {
			 // The previous tick's player is released before the next one is made.
			 if (_playTick != null)
				 _playTick.release();
			 _playTick = MediaPlayer.create(_context, R.raw.timer);
			_playTick.start();
	        _playTick.setVolume(100, 100);
	        tick.removeCallbacks(tickRunnable);
	        // The runnable reposts itself, so the sound plays at once and then every 1000 ms until
	        // it is removed.
	        tick.postDelayed(tickRunnable, 1000);
	     }
		};

	tick.removeCallbacks(tickRunnable);
	tick.postDelayed(tickRunnable, 0);

	}

	@Override
	public void onStopTick() {
		// After this, _playTick is null, so the next tick run skips the release and creates a new
		// player.
		tick.removeCallbacks(tickRunnable);
		if(_playTick!=null){
			_playTick.stop();
            _playTick.reset();
            _playTick.release();
            _playTick = null;
		}
	}

	@Override
	public void onPauseTick() {
		// The loop stops but the player is kept, so the next onPlayTick run releases it before
		// making a new one.
		tick.removeCallbacks(tickRunnable);
		if(_playTick!=null)
		_playTick.pause();
	}

	@Override
	public void onTimerExpired() {
		
	}

	@Override
	public void onBack(View back) {
		_videoProvider.onBack(back);
	}

}
