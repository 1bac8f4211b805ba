/*
 * Asks for a name for a recorded video and, on Save, inserts a row tying it to a bowler into the
 * video content provider. The caller supplies the video's "uri" string and the bowler "id" as
 * arguments. They are read once while the dialog is built and captured by the Save handler.
 */
package com.daldelor.bowling.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.VideoDatabase;

public class VideoNameDialog extends DialogFragment{
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.video_name_layout, null);
		
		final EditText text = (EditText)v.findViewById(R.id.editText1);
		
		Bundle b = getArguments();
		final String uri = b.getString("uri");
		final long bowlerId = b.getLong("id");

		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("New Video")
		.setView(v)
		.setPositiveButton("Save",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ContentValues values = new ContentValues();
				values.put("bowler_id", bowlerId);
				// The timestamp is taken when Save is tapped, in milliseconds since the epoch, not
				// when the dialog opened.
				values.put("date", System.currentTimeMillis());
				// The name is stored exactly as typed, so an empty field inserts an empty name.
				values.put("video_name", text.getText().toString());
				values.put("video_uri", uri);
				
				getActivity().getContentResolver().insert(VideoDatabase.CONTENT_URI, values);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog without writing anything.
				dialog.dismiss();
				
			}
		});
		
		return ab.create();
	}
 
}
