/*
 * Shows every row of the bowlers table, sorted by last name, in a list fed by a CursorLoader, and
 * passes taps to the host activity through GameListClick. While a row is bound, an AsyncTask
 * decodes a downscaled, rounded photo from the row's contact_uri path, and a placeholder shows
 * until that task finishes. When the fromGame argument is false, the list allows modal
 * multi-selection. ModeCallBack then collects the checked row ids and runs the delete, edit,
 * add-ball and add-to-team actions on them. DeleteBowler removes each bowler's game, statistics,
 * ball and team rows before it removes the bowler row itself.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.view.menu.MenuUnwrapper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.PlayersBall;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;

import java.util.ArrayList;

/**
 * The host activity must implement both GameListClick and EditBowler, or onAttach throws. The
 * arguments Bundle must be set before onActivityCreated, which reads fromTeam and fromGame from
 * it.
 */
public class BowlersListFragment extends ListFragment implements
LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Set in onAttach from the host activity and called for every row tap.
	 */
	GameListClick mBowler;
	/**
	 * Set in onAttach and called only by the edit action of the selection mode.
	 */
	EditBowler mEditBowler;
	/**
	 * Cached in onActivityCreated; ModeCallBack reads the checked count from it.
	 */
	ListView lv;

	String name;
	int bowlerID;
	int mPrevPosition;
	/**
	 * Chooses which of the two action menus ModeCallBack inflates.
	 */
	boolean fromTeam;
	/**
	 * True gives plain single choice with no action mode; false enables the multi-select actions.
	 */
	boolean fromGame;
	/**
	 * Created with no cursor in populateList; the loader callbacks swap cursors into it.
	 */
	SimpleCursorAdapter mAdapter;


	/**
	 * Receives the bowler's _id, which is the adapter row id of the tapped item.
	 */
	public interface GameListClick{
		public void bowlerClicked(long id);
	}

	/**
	 * Receives the _id of the one bowler picked for editing.
	 */
	public interface EditBowler{
		public void editBowler(long id);
	}

	/**
	 * Both interfaces are cast from the same activity, so a host missing either one fails here
	 * with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			mBowler = (GameListClick)activity;
			mEditBowler = (EditBowler)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRemoveFragment");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lv = getListView();

		Bundle b = getArguments();

		this.fromTeam = b.getBoolean("fromTeam");
		this.fromGame = b.getBoolean("fromGame");

		lv.setBackgroundResource(R.drawable.list_background_holo);

		// Single choice lets a game pick one bowler. Modal multiple choice opens the contextual
		// action bar handled by ModeCallBack.
		if(fromGame)
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		else{
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			lv.setMultiChoiceModeListener(new ModeCallBack());
			lv.setItemsCanFocus(false);
			lv.setDrawSelectorOnTop(true);
		}

		setEmptyText("No Bowlers");
		populateList();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		if(fromGame)
			mBowler.bowlerClicked(id);
		else
			mBowler.bowlerClicked(id);

	}


	/**
	 * The adapter starts empty, and loader 0 fills it later through onLoadFinished. If a loader
	 * with id 0 already exists, initLoader reuses it instead of starting a new query.
	 */
	public void populateList(){

		String[] fields = new String[]{"first","last","contact_uri"};

		// Only first and last have target views. bindView is overridden and fills the two text
		// views and the photo itself.
		mAdapter = new BowlersListFragmentAdapter(getActivity(), R.layout.names_listview, null,fields,new int[]{R.id.bListTextView,R.id.bListTextView2}, 0);

		setListAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The column order matters: bindView reads _id, first, last and contact_uri by index 0 to
		// 3.
		CursorLoader loader = new CursorLoader(getActivity(),
				BowlersDB.CONTENT_URI,
				new String[]{"_id","first","last","contact_uri"},
				null, null, "last COLLATE LOCALIZED ASC");


		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor; the loader owns its cursors and closes them.
		mAdapter.swapCursor(data);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter gives up its reference before the loader closes the cursor.
		mAdapter.swapCursor(null);
	}


	public class BowlersListFragmentAdapter extends SimpleCursorAdapter{

		public BowlersListFragmentAdapter(Context context, int layout, Cursor c, String[] from,
				int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}

		@Override
		public View newView(Context context,Cursor cursor,ViewGroup parent){
			return ViewGroup.inflate(context, R.layout.names_listview, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Passed to LoadImage so that it can clear contact_uri on this exact row.
			int id = cursor.getInt(0);
			ImageView image = (ImageView) view.findViewById(R.id.profile);
			// The placeholder is decoded and rounded again on every bind. A recycled view
			// therefore never keeps the previous row's photo.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture);
			RoundedBitmapDrawable resizedImage = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
			resizedImage.setCornerRadius(65);
			resizedImage.setAntiAlias(true);
			image.setImageDrawable(resizedImage);

			String contactUri = cursor.getString(3);

			// A photo is loaded only for a non-empty contact_uri. LoadImage writes "" for URIs it
			// cannot decode, which stops later binds from retrying. Params are path, target view
			// and boxed row id. The view keeps its latest task as tag, so an earlier task for a
			// recycled row draws nothing.
			image.setTag(null);
			if(contactUri != null && !contactUri.equals(""))
				image.setTag(new LoadImage().execute(contactUri,image,id));

			TextView fName = (TextView) view.findViewById(R.id.bListTextView);
			TextView lName = (TextView) view.findViewById(R.id.bListTextView2);

			fName.setText(cursor.getString(1));
			lName.setText(cursor.getString(2));
		}

	}

	/**
	 * Parameters are Object[] {path String, ImageView, Integer row id}. The result pairs the
	 * rounded drawable with that same ImageView.
	 */
	public class LoadImage extends AsyncTask<Object, Void, Object[]>{

		@Override
		protected Object[] doInBackground(Object... params) {
			String url = (String) params[0];

			// A cancelled task gets onCancelled instead of onPostExecute, so nothing is drawn for
			// a fragment that is gone.
			if(getActivity() == null || isDetached()){
				cancel(true);
				return null;
			}

			// Such paths are not decoded. The (Integer) cast relies on bindView passing the boxed
			// int id as the third parameter.
			if(url.contains("com.google.android.apps.photos")){
				if(getActivity() != null){
					ContentValues values = new ContentValues();
					values.put("contact_uri", "");
					getActivity().getContentResolver()
					.update(BowlersDB.CONTENT_URI, values, "_id=?",new String[]{String.valueOf((Integer)params[2])});
				}
				return null;
			}

			//resize bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);

			int scale = 1;

			if (options.outHeight > 200 || options.outWidth > 200) {
				// The power-of-two sample size brings the larger side to 200 or less. For example,
				// 1000 px gives log(0.2)/log(0.5) ≈ 2.32, ceil 3, scale 8, so the result is 125
				// px. 400 px gives scale 2 and a 200 px result.
				scale = (int) Math.pow(2, (int) Math.ceil(Math.log(200 / (double) Math.max(options.outHeight, options.outWidth)) /
						Math.log(0.5)));
			}

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			Bitmap b = BitmapFactory.decodeFile(url, options2);

			RoundedBitmapDrawable img = RoundedBitmapDrawableFactory.create(getResources(), b);
			img.setCornerRadius(100);
			img.setAntiAlias(true);

			// The view travels with the drawable so that onPostExecute can compare it against the
			// view's current tag.
			return new Object[]{img,params[1]};
		}

		@Override
		public synchronized void onPostExecute(Object[] result) {
			// A null result, from the bail-outs above, leaves the placeholder in place, as does a
			// row that was bound again since this task started.
			if(result != null && ((ImageView) result[1]).getTag() == this){
				RoundedBitmapDrawable img = (RoundedBitmapDrawable) result[0];
				ImageView iv = (ImageView) result[1];
				iv.setImageDrawable(img);
			}
		}
	}

	/**
	 * mCheckedItems holds the checked row ids in the order they were checked. It is created lazily
	 * when a mode starts and set to null when the mode ends.
	 */
	public class ModeCallBack implements AbsListView.MultiChoiceModeListener{

		ArrayList<Long> mCheckedItems;
		TextView mSelectedCount;
		View mSelectView;

		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
			// The preferences carry "team_selected", which defaults to 1, and "bowler selected for
			// ball" between screens.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final SharedPreferences.Editor edit = pref.edit();

			if(item.getItemId() == R.id.bowler_delete){
				final ArrayList<Long> deleteBowlers = new ArrayList<Long>();
				// The list is copied because mode.finish below runs onDestroyActionMode, which
				// sets mCheckedItems to null before the dialog button is pressed.
				deleteBowlers.addAll(mCheckedItems);

				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle("Warning!")
				.setMessage("Deleting bowlers will result in all their games and statistics to be deleted which could also effect other bowlers statistics too")
				.setPositiveButton("Delete bowlers", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteBowler().execute(deleteBowlers);
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteBowlers.clear();
						dialog.dismiss();
					}
				}).
				show();
			}else if(item.getItemId() == R.id.bowler_add_ball){
				// A ball belongs to exactly one bowler, so more than one selection only shows a
				// toast.
				if(mCheckedItems.size() > 1){
					Toast.makeText(getActivity(), "Can only add bowling balls to one bowler at a time", Toast.LENGTH_SHORT).show();
					mCheckedItems.clear();
				}else{
					// commit writes the id synchronously, so it is already stored before
					// ManufacturersList starts reading preferences.
					edit.putLong("bowler selected for ball", mCheckedItems.get(0)).commit();
					ListFragment lf = new ManufacturersList();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.frameOne, lf).addToBackStack(null).commit();
				}
			}else if(item.getItemId() == R.id.add_bowler_to_team){
				// The team name is read once and copied into every inserted TeamBowlers row, along
				// with team_id.
				Cursor c = getActivity().getContentResolver()
						.query(TeamsDB.TEAMS_CONTENT_URI, new String[]{"name"}, "_id="+pref.getLong("team_selected", 1), null, null);
				if(c != null && c.moveToFirst()){
					Cursor teamBowlerCount = getActivity().getContentResolver()
							.query(TeamBowlers.CONTENT_URI, new String[]{"_id"}, "team_id=?", new String[]{String.valueOf(pref.getLong("team_selected", 1))}, null);
					// An empty team accepts up to 8 selected bowlers. A team that already has rows
					// goes to the next branch, which accepts them while the total stays at 8 or
					// less. The toast is reached when the total would pass 8.
					if(teamBowlerCount.getCount() == 0 && mCheckedItems.size() <= 8){
						for(int i=0;i<mCheckedItems.size();i++){
							long id = mCheckedItems.get(i);
							ContentValues values = new ContentValues();
							values.put("bowler_id", id);
							values.put("team_name", c.getString(0));
							values.put("substitute", 0);
							values.put("team_id", pref.getLong("team_selected", 1));
							getActivity().getContentResolver().insert(TeamBowlers.CONTENT_URI, values);
						}

						FragmentManager fm = getFragmentManager();
						// Leaving this screen returns to the screen that opened the bowler list
						// for team selection.
						fm.popBackStack();
					}else if(teamBowlerCount != null && teamBowlerCount.moveToFirst()
							&& teamBowlerCount.getCount() + mCheckedItems.size() <= 8){
						for(int i=0;i<mCheckedItems.size();i++){

							long id = mCheckedItems.get(i);
							ContentValues values = new ContentValues();
							values.put("bowler_id", id);
							values.put("team_name", c.getString(0));
							values.put("substitute", 0);
							values.put("team_id", pref.getLong("team_selected", 1));
							getActivity().getContentResolver().insert(TeamBowlers.CONTENT_URI, values);
						}
						FragmentManager fm = getFragmentManager();
						fm.popBackStack();

					}else{
						Toast.makeText(getActivity(),
								"8 bowlers to a team maximum, delete some bowlers to add new ones", Toast.LENGTH_SHORT).show();
					}
					teamBowlerCount.close();
				}
				c.close();
			}else if(item.getItemId() == R.id.bowler_edit){
				if(mCheckedItems.size() > 1){
					Toast.makeText(getActivity(), "Can only add edit one bowler at a time", Toast.LENGTH_SHORT).show();
					mCheckedItems.clear();
				}else{
					// Reached with exactly one checked id when the size is not above 1.
					mEditBowler.editBowler(mCheckedItems.get(0));
				}
			}

			// Every branch ends the mode. Ending it clears the checks and runs
			// onDestroyActionMode.
			mode.finish();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflate = getActivity().getMenuInflater();
			// On API levels 14 and 15 the menu is passed through MenuUnwrapper.unwrap before
			// inflating; other levels inflate into it directly.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2
			
					&& Build.VERSION.SDK_INT < 16){
				if(fromTeam)
					inflate.inflate(R.menu.bowlers_team_action_menu, MenuUnwrapper.unwrap(menu));
				else
					inflate.inflate(R.menu.bowler_action_menu, MenuUnwrapper.unwrap(menu));
			}
			else{
				if(fromTeam)
					inflate.inflate(R.menu.bowlers_team_action_menu, menu);
				else
					inflate.inflate(R.menu.bowler_action_menu, menu);
			}

			// The count view is built once and reused by later modes; onItemCheckedStateChanged
			// updates its text.
			if(mSelectView == null){
				mSelectView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}
			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();

			mode.setCustomView(mSelectView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mCheckedItems = null;
		}

		/**
		 * This repeats the lazy setup from onCreateActionMode, so both fields are ready whichever
		 * callback runs first.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if(mSelectView == null){
				mSelectView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}
			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();

			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// The count comes from the ListView, not from mCheckedItems, so the label matches the
			// checks that are shown.
			int count = lv.getCheckedItemCount();
			mSelectedCount.setText(String.valueOf(count));
			// id is a primitive long, which cannot narrow to int. Java therefore picks
			// remove(Object) with a boxed Long and removes by value, not by index.
			if (checked)
				mCheckedItems.add(id);
			else
				mCheckedItems.remove(id);
		}

	}

	/**
	 * Takes one list of bowler ids and returns true when at least one bowler row was deleted.
	 */
	public class DeleteBowler extends AsyncTask<ArrayList<Long>, Void, Boolean>{

		// Taken when the task is made, so the deletes and the toast still work once the
		// fragment is detached (rotation, or the screen left) while the task runs.
		final Context context = getActivity().getApplicationContext();

		@Override
		protected Boolean doInBackground(ArrayList<Long>... bowlerIds) {
			int rowsDeleted = 0;
			boolean success = false;

			// Only the first varargs list is read; the action passes exactly one.
			for(int i=0;i<bowlerIds[0].size();i++){
				long id = bowlerIds[0].get(i);

				// Game ids are gathered first, because the part and totals tables are keyed by
				// game_id rather than bowler_id.
				Cursor c = context.getContentResolver()
						.query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id="+id, null, null);

				if(c != null && c.moveToFirst()){
					do{
						String gameID = c.getString(0);
						context.getContentResolver().delete(Games.PART1_URI, "game_id="+gameID, null);
						context.getContentResolver().delete(Games.PART2_URI, "game_id="+gameID, null);
						context.getContentResolver().delete(Games.PART3_URI, "game_id="+gameID, null);
						context.getContentResolver().delete(Games.TOTALS_URI, "game_id="+gameID, null);
					}while(c.moveToNext());
				}
				c.close();

				context.getContentResolver().delete(Games.NAMES_URI, "bowler_id="+id, null);
				context.getContentResolver().delete(PlayersBall.CONTENT_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(TeamBowlers.CONTENT_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.POCKETS_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.SPARES_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.STRIKES_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.MISS_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.GAMES_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(TeamBowlers.CONTENT_URI, "bowler_id=?", new String[]{String.valueOf(id)});
				context.getContentResolver().delete(Games.PINS_URI, "bowler_id=?", new String[]{String.valueOf(id)});

				// The count is replaced on each pass, but success stays true once set. For
				// example, ids {3, 7} where only 3 exists gives true.
				rowsDeleted = context.getContentResolver().delete(BowlersDB.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});

				if(rowsDeleted > 0)
					success = true;
			}
			return success;
		}

		@Override
		public void onPostExecute(Boolean success){
			// Uses the stored application context, since the fragment may have no activity by now.
			if(success)
				Toast.makeText(context, "Bowler/s deleted", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Bowler/s were not deleted", Toast.LENGTH_SHORT).show();
		}

	}
}
