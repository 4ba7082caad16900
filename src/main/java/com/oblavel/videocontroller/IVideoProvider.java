/*
 * Callbacks that a host gives to VideoController. They turn file names into media and summary
 * image Uris, supply the inhaler and language manifests, receive the back, summary and error
 * events, and load a dialog for the three mode flags.
 */
package com.oblavel.videocontroller;

import android.net.Uri;
import android.view.View;

import com.oblavel.videocontroller.model.InhalerManifest;
import com.oblavel.videocontroller.model.LanguageManifest;

public interface IVideoProvider {
	public Uri getVideoFileUri(String fileName, boolean breatheEffect);
	public Uri getAudioFileUri(String fileName);
	public Uri getSummaryImgFileUri(String fileName);
	public void onSummary(View summaryPanel);
	public void onBack(View back);
	public void onMediaError(int what, int extra);
	public void onGenericError(Throwable t);
	public void loadCustomDialog(boolean _isHTUL_Mode, boolean _isHTUP_Mode, boolean _isHTI);
	public InhalerManifest getManifestContent();
	public LanguageManifest getLangManifestContent();
}
