/*
 * Binds team rows to bowler names and photos: each row looks up its bowler by id in BowlersDB,
 * shows first and last name, and loads the stored photo into a QuickContactBadge. A LoadImage task
 * decodes the photo in the background and scales it to the placeholder's size. The badge's tag
 * holds its latest task, and onPostExecute draws only while the tag still matches.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.BowlersDB;

public class TeamBowlerName extends SimpleCursorAdapter{

	

	Context context;
	public TeamBowlerName(Context context,int layout, Cursor c,
			String[] from, int[] to, int flag) {
		// The flag argument is not forwarded; the superclass always gets 0.
		super(context, layout, c, from, to, 0);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return ViewGroup.inflate(context, R.layout.names_listview, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor){
		QuickContactBadge image = (QuickContactBadge) view.findViewById(R.id.quickContactBadge1);
		RobotoThinTextView first = (RobotoThinTextView) view.findViewById(R.id.bListTextView);
		RobotoThinTextView last = (RobotoThinTextView) view.findViewById(R.id.bListTextView2);

		// Column 1 of the team cursor holds the bowler id; first, last and contact_uri are then
		// read by position.
		Cursor c = context.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first","last","contact_uri"}, "_id="+cursor.getInt(1), null, null);

		if(c != null){
			if(c.moveToFirst()){

				first.setText(c.getString(0));
				last.setText(c.getString(1)); 
				final String photoPath = c.getString(2);
				if( photoPath != null){
					image.setImageResource(R.drawable.ic_contact_picture);
					// The badge keeps its latest task as tag, so an earlier task draws nothing on it.
					image.setTag(new LoadImage().execute(photoPath,image));
				}else{
					image.setImageResource(R.drawable.ic_contact_picture);
					image.setTag(null);
				}
			}

			c.close();
		}
	}




	public class LoadImage extends AsyncTask<Object, Void, Object[]> {

		@Override
		protected Object[] doInBackground(Object... params){

			String path = (String)params[0];
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// The full file is decoded, and its size lands in outWidth and outHeight.
			Bitmap bitmapFromFile = BitmapFactory.decodeFile(path,options);
			int photoHeight = options.outHeight;
			int photoWidth = options.outWidth;

			// Decoding the placeholder into the same options replaces those sizes with the target
			// size.
			BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture,options);
			int placeholderHeight = options.outHeight;
			int placeholderWidth = options.outWidth;


			// Scaling each axis separately maps any photo exactly onto the placeholder size; a
			// 200x400 photo with a 100x100 placeholder gives 0.5 and 0.25.
			float scaleX = (float)placeholderWidth/(float)photoWidth;
			float scaleY = (float)placeholderHeight/(float)photoHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			Object[] result = null;
			if (photoWidth > 0){
				Bitmap bitmap = Bitmap.createBitmap(bitmapFromFile, 0, 0, photoWidth, photoHeight, matrix, true);
				result = new Object[2];
				result[0] = bitmap;
				result[1] = params[1]; // passing in the imageview
			}
			return result;

		}

		@Override
		public synchronized void onPostExecute(Object[] params) {
			// A null result means the photo could not be decoded, so the placeholder stays.
			if(params != null && ((QuickContactBadge) params[1]).getTag() == this){
					Bitmap resizedImage = (Bitmap) params[0];
					QuickContactBadge image = (QuickContactBadge) params[1];
					image.setImageBitmap(resizedImage);
				}
		}

	}
}
