/*
 * Lists videos by name with a thumbnail. bindView shows the placeholder, then at once replaces it
 * with a micro thumbnail fetched from MediaStore on the calling thread, using the numeric id at
 * the end of the stored video_uri. Separately, loadBitmap, cancelPotentialWork and
 * getBitmapWorkerTask form a background thumbnail loader. The view is given an AsyncDrawable that
 * weakly points to its VideoThumbnail task, a new request cancels a task for different data, and a
 * finished task draws only if the view still points to it.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daldelor.bowling.R;

import java.lang.ref.WeakReference;

public class VideoAdapter extends SimpleCursorAdapter{
	
	Context context;
	public VideoAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		this.context = context;
	}



	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		ImageView imageView = (ImageView) v.findViewById(R.id.video_image);
		TextView tv = (TextView) v.findViewById(R.id.image_name);

		imageView.setImageResource(R.drawable.ic_contact_picture);

		tv.setText(cursor.getString(cursor.getColumnIndex("video_name")));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1; // Size ratio of scaled img to original img


		Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("video_uri")));

		// The last path segment must be a number, for example a uri ending in /video/media/42
		// gives id 42; any other segment makes Long.valueOf throw NumberFormatException.
		long id = Long.valueOf(uri.getLastPathSegment());
		Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, options);


		imageView.setImageBitmap(bmp);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return ViewGroup.inflate(context, R.layout.video_row, null);
	}
	
	private class VideoThumbnail extends AsyncTask<String, Void, Bitmap>{

		private String data = new String();        
		/**
		 * Held weakly so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		public VideoThumbnail(ImageView imageView){
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		@Override
		protected Bitmap doInBackground(String... urls) {
			// Takes a file path and may return null when no frame can be extracted, in which case
			// nothing is drawn.
			return ThumbnailUtils.createVideoThumbnail(urls[0], MediaStore.Images.Thumbnails.MINI_KIND);
		}
		@Override
		protected void onPostExecute(Bitmap newImage){

	        // A cancelled task drops its bitmap, even if decoding finished.
	        if (isCancelled()) {
	        	 newImage = null;
	        }
			
	        if (imageViewReference != null && newImage != null) {
				final ImageView imageView = imageViewReference.get();
				// The view must still carry an AsyncDrawable that points to this task, so a reused
				// view never shows an older request's thumbnail.
				final VideoThumbnail bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(newImage);
				}
            }	
		}
	}

	static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak link from the placeholder drawable to the task that will replace it.
         */
        private final WeakReference<VideoThumbnail> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                VideoThumbnail bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                new WeakReference<VideoThumbnail>(bitmapWorkerTask);
        }

        public VideoThumbnail getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
	
	/**
	 * Returns false only when a task for the same data is already pending; a task for different
	 * data is cancelled before true is returned.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
	    final VideoThumbnail bitmapWorkerTask = getBitmapWorkerTask(imageView);

	    if (bitmapWorkerTask != null) {
	        final String bitmapData = bitmapWorkerTask.data;
	        if (!bitmapData.equals(data)) {
	            // Cancel previous task
	            bitmapWorkerTask.cancel(true);
	        } else {
	            // The same work is already in progress
	            return false;
	        }
	    }
	    // No task associated with the ImageView, or an existing task was cancelled
	    return true;
	}
	
	/**
	 * Returns null for a null view or for any drawable that is not an AsyncDrawable, including an
	 * already delivered thumbnail.
	 */
	private static VideoThumbnail getBitmapWorkerTask(ImageView imageView) {
	    if (imageView != null) {
	        final Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof AsyncDrawable) {
	            final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	            return asyncDrawable.getBitmapWorkerTask();
	        }
	    }
	    return null;
	}
	
	public void loadBitmap(String uri, ImageView imageView) {
	    if (cancelPotentialWork(uri, imageView)) {
	        final VideoThumbnail task = new VideoThumbnail(imageView);
	        final AsyncDrawable asyncDrawable =
	                new AsyncDrawable(context.getResources(), BitmapFactory.
	                		decodeResource(context.getResources(), R.drawable.ic_contact_picture), task);
	        // The drawable must be set before execute, so that onPostExecute can find this task
	        // through the view.
	        imageView.setImageDrawable(asyncDrawable);
	        task.execute(uri);
	    }
	}
}
