/*
 * Copies app database files to a BCAData folder on external storage, on IntentService's worker
 * thread. For each name in DATABASES it copies the file byte for byte into <name>.db and keeps
 * going after a failure. Afterwards it posts one toast to the main thread that reports success
 * only if every copy worked.
 */
package com.daldelor.bowling.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Copies the database files out to BCAData/<name>.db on external storage, where
 * Bowlers.ImportData reads them back.
 */
public class DatabaseExportService extends IntentService{

	/**
	 * These are database file names; for TableProvider subclasses a file's name is its table's
	 * name. A name with no file makes FileInputStream throw, and the export then reports an error.
	 */
	static final String[] DATABASES = {"Games", "Teams", "Bowlers", "Team_Bowlers", "Tournaments"};

	public DatabaseExportService(){
		super("DatabaseExportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final File dir = new File(Environment.getExternalStorageDirectory()+"/BCAData/");
		// mkdirs returns false when the folder already exists; its result is not checked, so a
		// real failure only surfaces when FileOutputStream throws below.
		dir.mkdirs();
		boolean copied = true;

		for(String name : DATABASES){
			try{
				// Each name opens its own pair of channels, so one missing or unreadable file does
				// not stop the names after it.
				FileChannel src = new FileInputStream(getDatabasePath(name)).getChannel();
				FileChannel dst = new FileOutputStream(new File(dir, name+".db")).getChannel();
				src.transferTo(0, src.size(), dst);
				src.close();
				dst.close();
			}catch (final Exception e) {
				e.printStackTrace();
				// A single failure turns the final message into the error text, though the
				// remaining files are still copied.
				copied = false;
			}
		}

		final String message = copied ? "Export complete" : "Error exporting data";
		// A toast needs a looper thread, and the worker thread has none, so it is posted to the
		// main looper.
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(DatabaseExportService.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
