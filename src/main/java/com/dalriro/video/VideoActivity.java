/*
 * Reads the position extra, looks up that video in the application's shared list and starts
 * playing its link in the layout's VideoView.
 */
package com.dalriro.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.dalriro.R;
import com.dalriro.VideoLibraryApplication;
import com.dalriro.helpers.ActivityHelper;
import com.dalriro.helpers.VideoHelper;

/**
 * Plays the link of the video whose list position comes in the int extra "videoUrl".
 */
public class VideoActivity extends ActivityHelper {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// A missing extra gives position 0. A position outside the list makes List.get throw.
		int position = getIntent().getIntExtra("videoUrl", 0);
		VideoHelper video = VideoLibraryApplication.getInstance().getVideoList().get(position);
		VideoView videoView = findViewById(R.id.video_view);
		videoView.setVideoURI(Uri.parse(video.getLink()));
		videoView.start();
	}
}
