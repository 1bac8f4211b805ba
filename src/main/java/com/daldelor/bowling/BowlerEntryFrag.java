/*
 * Form for entering or editing a bowler's first and last name, handedness and profile photo,
 * optionally prefilled through the three-argument constructor. onCreateView applies the Roboto
 * Thin font, fills the fields, keeps the two hand radio buttons from both being checked, and loads
 * an ad only when none of three string-resource section names is in App.sections. Tapping the
 * badge opens an image picker with request code 1. onActivityResult looks up the chosen file path,
 * passes it to the Bowlers activity and starts SaveImage. SaveImage copies the image into the
 * cache directory as PNG, reports the new path to the activity and returns a downsampled bitmap
 * for the badge.
 */
package com.daldelor.bowling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.adapters.RobotoThinTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Used to enter in a bowler name during the re creation 
 * of a bowlers name or to change the name of the bowler
 *
 */
@SuppressLint("ValidFragment")
public class BowlerEntryFrag extends Fragment {

	/**
	 * Also updated from SaveImage.onPostExecute once the resized photo is ready.
	 */
	QuickContactBadge profile;
	ProgressBar pb;
	/**
	 * Set only by the prefill constructor and read once in onCreateView; the default 0 checks
	 * neither button.
	 */
	int hand = 0;
	/**
	 * Null unless prefilled; a null value leaves the matching name field as inflated.
	 */
	String first;
	String last;
	
	
	public BowlerEntryFrag(){
		//Required empty public constructor 
	}
	
	
	/**
	 * Prefills the form: hand 1 checks right handed, 2 left handed, and any other value leaves both as inflated.
	 */
	public BowlerEntryFrag(String first, String last, int hand){
		this.first = first;
		this.last = last;
		this.hand = hand;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved){
		View v = inflater.inflate(R.layout.bowler_entry, container, false);
		//set the views fonts
		Typeface robotoThin = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Thin.ttf");
		final RadioButton rightHand = (RadioButton)v.findViewById(R.id.radioButton1);
		rightHand.setTypeface(robotoThin, Typeface.BOLD);
		final RadioButton leftHand = (RadioButton)v.findViewById(R.id.radioButton2);
		leftHand.setTypeface(robotoThin, Typeface.BOLD);
		Button done = (Button)v.findViewById(R.id.done);
		done.setTypeface(robotoThin, Typeface.BOLD);
		RobotoThinTextView title = (RobotoThinTextView)v.findViewById(R.id.textView2);
		title.setTypeface(robotoThin, Typeface.BOLD);
		
		//set the profile image button
		profile = (QuickContactBadge)v.findViewById(R.id.quickContactBadge1);
		// Shows a default contact picture until a photo is picked.
		profile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture));
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 is the only one handled in onActivityResult.
				startActivityForResult(i, 1);
				
			}
		});
		//show image loading progress bar
		pb = (ProgressBar)v.findViewById(R.id.progressBar);
		// Stays hidden until a picked image is being processed; SaveImage.onPostExecute hides it
		// again.
		pb.setVisibility(View.INVISIBLE);
		
		RobotoThinTextView firstLabel = (RobotoThinTextView)v.findViewById(R.id.textView1);
		firstLabel.setTypeface(robotoThin, Typeface.BOLD);
		RobotoThinTextView lastLabel = (RobotoThinTextView)v.findViewById(R.id.textView3);
		lastLabel.setTypeface(robotoThin, Typeface.BOLD);
		EditText firstName = (EditText)v.findViewById(R.id.editText1);
		firstName.setTypeface(robotoThin, Typeface.BOLD);
		EditText lastName = (EditText)v.findViewById(R.id.editText2);
		lastName.setTypeface(robotoThin, Typeface.BOLD);
		
		//if the person is right or left handed
		if(hand == 1){
			leftHand.setChecked(false);
			rightHand.setChecked(true);
		}else if(hand == 2){
			rightHand.setChecked(false);
			leftHand.setChecked(true);
		}
		
		if(first != null){
			firstName.setText(first);
		}
		
		if(last != null){
			lastName.setText(last);
		}
		//set the checked states of the 2 radio buttons
		rightHand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				leftHand.setChecked(false);				
			}
		});
		
		leftHand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				rightHand.setChecked(false);
			}
		});
		//Show an ad unless one of these sections is present
		String ra = getResources().getString(R.string.ra);
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);

		// App.sections is shared static state; creating an empty list here lets the contains
		// checks run, so an ad loads when nothing has been recorded.
		if(App.sections == null){
			App.sections = new ArrayList<String>();
		}
        
		if((!App.sections.contains(ra)) && (!App.sections.contains(pu)) && (!App.sections.contains(ms))){
			//create the ad request
			AdView ad = (AdView)v.findViewById(R.id.ad);
	    	AdRequest adRequest = new AdRequest.Builder().build();
	        ad.loadAd(adRequest);
		}
        
        
		return v;
	}
	//retrieve the photo uri and decode it as a bitmap
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {  
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	  
		    switch(requestCode) {
		    case 1:
		        // A cancelled pick leaves the current photo and the stored path untouched.
		        if(resultCode == Activity.RESULT_OK){  
		            Uri photoUri = imageReturnedIntent.getData();
		            String[] filePathColumn = {MediaStore.Images.Media.DATA};

		            Cursor cursor = getActivity().getContentResolver().query(
		            photoUri,filePathColumn, null, null, null);

		            if (cursor != null && cursor.moveToFirst()) {
		                // The DATA column holds the file path of the chosen image.
		                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		                String filePath = cursor.getString(columnIndex);	                
		                Bowlers b = (Bowlers)getActivity();
		                // The picked path is stored first; SaveImage replaces it with the cached
		                // copy's path if compression succeeds.
		                b.setPhotoUri(filePath);
		                //show loading cursor while we scale the image down
		                pb.setVisibility(View.VISIBLE);
		                // The task and the activity callbacks rely on getActivity() still
		                // returning the Bowlers activity when they run.
		                new SaveImage().execute(filePath);
		            }
		            if (cursor != null)
		                cursor.close();
		            
		        }
		    }
	}
	//asynchronously save the photo to the cache directory and load a scaled down copy
	@SuppressLint("SdCardPath")
	public class SaveImage extends AsyncTask<String,Void,Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			
			String path = params[0];
			// A null or empty path skips all work and returns null, leaving the badge unchanged.
			if(path != null && !path.equals("")){
			File temp = getActivity().getCacheDir();
			if (!temp.exists()) {
				temp.mkdir();
			}
			// The timestamp keeps each saved copy under its own name in the cache directory.
			File mypath = new File(temp.getPath() + File.separator + String.valueOf(System.currentTimeMillis())+"profile.jpg");
			
			try {

				FileOutputStream fos = new FileOutputStream(mypath);
				
				// Full-size decode; it returns null for unreadable files, and then nothing is
				// written or reported to the activity.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if(bitmap != null){
				if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)){
					Bowlers b = (Bowlers)getActivity();
					b.setPhotoUri(mypath.getAbsolutePath());
				}
				// Recycled right after saving to free the full-size pixels; the badge gets the
				// smaller decode below.
				bitmap.recycle();
				}
				fos.flush();
				fos.close();
				//create a photo with custom dimentions instead of loading it as a full size photo
				int height = 200;
				int width = 200;
				// Decode image size
		        BitmapFactory.Options o = new BitmapFactory.Options();
		        // The first pass fills only outWidth and outHeight, without allocating pixels.
		        o.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(mypath.getAbsolutePath(), o);
		        int scale = 1;
		        if (o.outHeight > height || o.outWidth > width) {
		            // The scale is the smallest power of two that brings the longer side to 200 or
		            // less. For example, a 1000 px side gives log2(1000/200) ≈ 2.32, which is
		            // rounded up to 3, so the scale is 8 and the side becomes 125 px.
		            scale = (int) Math.pow(
		                    2,
		                    (int) Math.ceil(Math.log(200 / (double) Math.max(
		                            o.outHeight, o.outWidth)) / Math.log(0.5)));

		        }
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        // inSampleSize keeps every scale-th pixel in each direction, so a 1000x800 copy
		        // with scale 8 loads as 125x100.
		        return BitmapFactory.decodeFile(mypath.getAbsolutePath(), o2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			//hide the loading cursor
			if(pb != null)
				pb.setVisibility(ProgressBar.INVISIBLE);
			if(bitmap != null){
			//show the image we resized
			profile.setImageBitmap(bitmap);
			}
		}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
}
