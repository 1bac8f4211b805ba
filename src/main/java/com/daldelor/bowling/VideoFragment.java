/*
 * Plays a video with a media controller, under a paint overlay whose drawing mode the line, circle
 * and clear buttons switch. onCreateView must run first, because onActivityCreated and changeVideo
 * use the VideoView it looks up. The path comes from the "uri" argument or later from changeVideo.
 * On destroy the fragment clears the host Bowlers activity's vf reference.
 */
package com.daldelor.bowling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoFragment extends Fragment implements View.OnClickListener
{
	public VideoView video;
	public MediaController controller;
	VideoPaintView paintView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Bundle b = getArguments();
		String sUri = null;
		if(b != null)
			sUri = b.getString("uri");


		// The controller is anchored to, and drives, the VideoView found in onCreateView.
		controller = new MediaController(getActivity());
		controller.setAnchorView(video);
		controller.setMediaPlayer(video);

		if(video != null)
		{
			if(video.isPlaying())
				video.stopPlayback();
		}

		if(sUri != null){

			video.setVideoPath(sUri);
			video.start();
		}

		video.setMediaController(controller);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.video_layout,null);
		video = (VideoView)v.findViewById(R.id.video);		


		v.findViewById(R.id.line).setOnClickListener(this);
		v.findViewById(R.id.circle).setOnClickListener(this);
		v.findViewById(R.id.clear).setOnClickListener(this);

		paintView = (VideoPaintView)v.findViewById(R.id.paint);
		paintView.setFragment(this);

		return v;
	}



	public void changeVideo(String videoPath)
	{
		if(video != null)
		{
			// Playback is stopped before the new path is set, so the next start() plays only the
			// new video.
			if(video.isPlaying())
				video.stopPlayback();
		}
		video.setVideoPath(videoPath);

		video.start();
	}

	@Override
	public void onClick(View v) {
		// The paint view takes 0 for lines and 1 for circles.
		switch(v.getId()){

		case R.id.line:
			//draw lines
			paintView.setDrawType(0);
			break;
		case R.id.circle:
			//draw circles
			paintView.setDrawType(1);
			break;
		case R.id.clear:
			paintView.clearCanvas();
			break;
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// The reference is cleared only while the fragment is still attached to an activity.
		if(getActivity() != null)
			((Bowlers)getActivity()).vf = null;
	}

}
