/*
 * Shows one ball's name, description and info, read from the Balls provider for the id passed in
 * the fragment arguments, then fetches the ball's picture off the main thread. onCreateView
 * queries the single row and fills the text views. BallImage then downloads the URL from the
 * fourth column and sets the bitmap on the shared rootView when it finishes.
 */
package com.daldelor.bowling;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelor.bowling.providers.Balls;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BallInfoFragment extends Fragment {
	
	View rootView;
	long id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved){
		
		rootView = inflater.inflate(R.layout.ball_info_layout, container, false);
		
		//retrieve the id chosen from the ListFragment
		id = this.getArguments().getLong("id");
		
		// The selection binds the id as a string argument, so at most the one matching row is
		// read; column order here fixes the indexes 0 to 3 used below.
		Cursor c = getActivity().getContentResolver()
		.query(Balls.CONTENT_URI, new String[]{"ball","description","info","img_ur"}, "_id=?",
				new String[]{String.valueOf(id)}, null);
		if(c != null && c.moveToFirst()){
			TextView desc = (TextView)rootView.findViewById(R.id.ball_desc);
			TextView info = (TextView)rootView.findViewById(R.id.ball_info);
			TextView name = (TextView)rootView.findViewById(R.id.ball_name);
			
			// The stored text holds literal backslash-n pairs; replacing them with real newlines
			// makes a value stored as a\nb display on two lines.
			String des = c.getString(1).replace("\\n", "\n");
			String in = c.getString(2).replace("\\n", "\n");
			
			desc.setText(des);
			info.setText(in);
			name.setText(c.getString(0));
			BallImage ballImg = new BallImage();
			ballImg.execute(c.getString(3));
		}
		// Closed whether or not a row was found, since the image task only receives the URL string
		// and not the cursor.
		if(c != null){
			c.close();
		}
		return rootView;
	}
	
	public class BallImage extends AsyncTask<String,Void,Bitmap>{
		

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			// Only the first argument is used: the URL string taken from column 3.
			String sUrl = params[0];
		 
			try {
			URL url = new URL(sUrl);
			URLConnection connection = url.openConnection();
			InputStream in = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
			} catch (Exception e) {
			e.printStackTrace();
			}
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap bmp) {
			// A failed download leaves the image view with whatever it had from the layout.
			if(bmp != null){
				ImageView imageView = (ImageView)rootView.findViewById(R.id.ball_image);
				imageView.setImageBitmap(bmp);
			}
		}
		
	}

}
