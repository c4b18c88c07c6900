/*
 * Holds process-wide configuration constants and one shared list of VideoHelper items, and exposes
 * the running Application object through a static accessor so code without a Context can reach
 * that list.
 */
package com.dalriro;

import android.app.Application;

import com.dalriro.helpers.VideoHelper;

import java.util.List;

public class VideoLibraryApplication extends Application {

	public static final int RATE_LIMIT = 1;
    public static final int ADMOB_LIMIT = 2;
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String YOUTUBE_ID = "YOUR_YOUTUBE_API_KEY";
    
	protected static VideoLibraryApplication instancia;
	
	private List<VideoHelper> videoList;

	/**
	 * Android constructs the Application once per process before any activity, so getInstance
	 * returns this object from then on.
	 */
	public VideoLibraryApplication() {
		instancia = this;
	}
	
	public static VideoLibraryApplication getInstance() {
		return instancia;
	}
	
	/**
	 * Null until setVideoList is called.
	 */
	public List<VideoHelper> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoHelper> videoList) {
		this.videoList = videoList;
	}
	   
}
