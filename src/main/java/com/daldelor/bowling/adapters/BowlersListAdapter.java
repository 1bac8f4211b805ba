/*
 * Binds each bowler row from a cursor whose columns 0 and 1 fill the two name views and whose
 * column 2 holds an optional photo URI. Each row first shows the placeholder contact picture. When
 * a URI is present, a LoadImage task reads and decodes it off the main thread and scales it to the
 * placeholder's size. The task then hands the bitmap back on the main thread, where it replaces
 * the placeholder only if the badge still carries that task as its tag.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BowlersListAdapter extends SimpleCursorAdapter{

    /**
     * Used by LoadImage to open photo URIs and to read the placeholder resource.
     */
    private Context context;

    public BowlersListAdapter(Context context, int layout, Cursor c, String[] from,
                              int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return ViewGroup.inflate(context, R.layout.names_listview, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QuickContactBadge image = (QuickContactBadge)view.findViewById(R.id.quickContactBadge1);
        String uri = cursor.getString(2);
        if(uri != null){
        	image.setImageResource(R.drawable.ic_contact_picture);
        	// The badge keeps its latest task as tag, so an earlier task draws nothing on it.
            image.setTag(new LoadImage().execute(uri, image));
        }else{
            image.setImageResource(R.drawable.ic_contact_picture);
            // Clearing the tag makes any task still running for this badge's earlier row drop its
            // result.
            image.setTag(null);
        }
        RobotoThinTextView first = (RobotoThinTextView)view.findViewById(R.id.bListTextView);
        RobotoThinTextView last = (RobotoThinTextView)view.findViewById(R.id.bListTextView2);
        first.setText(cursor.getString(0));
        last.setText(cursor.getString(1));

    }

    /**
     * Takes the URI string and the badge as its two parameters. It returns a two-element array
     * holding the scaled bitmap and the badge, or null.
     */
    public class LoadImage extends AsyncTask<Object, Void, Object[]>{

        @Override
        protected Object[] doInBackground(Object... params) {
            String uri = (String)params[0];
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(uri));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes fully, not just the bounds, so the same call yields both the bitmap and
                // its size in outWidth and outHeight.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                int originalImageHeight = options.outHeight;
                int originalImageWidth = options.outWidth;


                // Reusing the options overwrites outWidth and outHeight with the placeholder's
                // size; the bitmap this call returns is not kept.
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture, options);

                int bitmapHeight = options.outHeight;
                int bitmapWidth = options.outWidth;



                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A photo that opens but can't be decoded leaves the placeholder too.
                if(bitmap == null){
                    return null;
                }

                // These factors map the photo onto the placeholder's size. For example, a 96x96
                // placeholder and a 480x640 photo give scaleWidth 0.2 and scaleHeight 0.15, so the
                // result is 96x96 and the aspect ratio may change.
                float scaleHeight = (float) bitmapHeight / (float) originalImageHeight;
                float scaleWidth = (float) bitmapWidth / (float) originalImageWidth;


                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // filter true smooths the pixels while scaling.
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalImageWidth, originalImageHeight, matrix, true);

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new Object[]{resizedBitmap, params[1]};
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            // null means the URI couldn't be opened or decoded, so onPostExecute leaves the
            // placeholder in place.
            return null;
        }

        @Override
        public synchronized void onPostExecute(Object[] result){
            if(result == null){
                return;
            }
            Bitmap resizedImage = (Bitmap) result[0];
            QuickContactBadge image = (QuickContactBadge) result[1];

            // execute returned this same task and bindView stored it as the tag, so the check
            // passes only if no later bind has replaced or cleared that tag.
            if(image.getTag() == this)
                image.setImageBitmap(resizedImage);
        }

    }

}
