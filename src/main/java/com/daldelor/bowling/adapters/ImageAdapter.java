/*
 * Binds bowler rows from a cursor: each row shows a star picked from two flag columns, the
 * bowler's first and last name looked up in BowlersDB by id, and a contact photo. The photo starts
 * as the placeholder and is swapped in later by a LoadImage task, which decodes the file off the
 * UI thread and scales it to the placeholder's size. Each row's photo view holds its most recent
 * task as tag, and a finished task draws only while it is still that tag.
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
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.BowlersDB;

public class ImageAdapter extends SimpleCursorAdapter{

	Context context;
	public ImageAdapter(Context context,int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Every row inflates R.layout.row, whatever layout was given to the constructor.
		return View.inflate(context, R.layout.row, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor){
		ImageView image = (ImageView) view.findViewById(R.id.profile);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		RobotoThinTextView first = (RobotoThinTextView) view.findViewById(R.id.bowler_txt);
		RobotoThinTextView last = (RobotoThinTextView) view.findViewById(R.id.bowler_txt2);

		//shows a star icon depending on the bowler's flags
		if(cursor.getInt(3) == 1){

			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.rate_star_med_on);
		}else if(cursor.getInt(1) == 1){

			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.rate_star_big_on_holo_light);
		}else{
			iv.setVisibility(View.GONE);
		}

		// Column 2 of the list cursor is the bowler id; this lookup runs once per bound row, and
		// the result columns are then read by position.
		Cursor c = context.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first","last","contact_uri"}, "_id="+cursor.getInt(2), null, null);

		if(c != null){
			if(c.moveToFirst()){

				first.setText(c.getString(0));
				last.setText(c.getString(1));
				final String uri = c.getString(2);
				if( uri != null){
					image.setImageResource(R.drawable.ic_contact_picture);
					// The row keeps its latest task as tag, so an earlier task draws nothing on it.
					image.setTag(new LoadImage().execute(uri,image));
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
			// With inJustDecodeBounds false the whole file is decoded, and options.outWidth and
			// outHeight receive the photo size; on a failed decode the width is -1, which the
			// check below catches.
			Bitmap bitmapFromFile = BitmapFactory.decodeFile(path,options);
			int photoHeight = options.outHeight;
			int photoWidth = options.outWidth;

			// Reusing the same options overwrites outWidth and outHeight with the placeholder's
			// size, which becomes the target size.
			BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture,options);
			int placeholderHeight = options.outHeight;
			int placeholderWidth = options.outWidth;


			// Each axis is scaled on its own, so the aspect ratio is not kept: a 400x300 photo
			// with a 100x100 placeholder gives scaleX 0.25 and scaleY about 0.333, and a 100x100
			// result.
			float scaleX = (float)placeholderWidth/(float)photoWidth;
			float scaleY = (float)placeholderHeight/(float)photoHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			Object[] result = null;
			// A non-positive width leaves the result null, and the row keeps the placeholder.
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
			if(params != null){
				if(params[0] != null && ((ImageView) params[1]).getTag() == this){

					Bitmap resizedImage = (Bitmap) params[0];
					ImageView image = (ImageView) params[1];
					image.setImageBitmap(resizedImage);
				}
			}
		}

	}
}
