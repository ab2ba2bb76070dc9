package com.belvero.simpsonssoundboard;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The start screen: lists all sounds, searches them by name, plays a tapped one and adds a long-pressed one to the
 * favorites.
 */
public class MainActivity extends ListActivity implements AdapterView.OnItemLongClickListener {

	private static final String LOG_TAG = MainActivity.class.getSimpleName();

	// The versionCode of the app at its last start
	private static final String KEY_VERSION_CODE = "versionCode";

	private DatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		db = DatabaseHandler.getInstance(this);
		// Must run before showSounds, or a first start would list an empty table.
		updateDatabase();
		showSounds(db.getSoundCollection());

		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke builds a new adapter from a fresh query. The tests show matching
				// by name prefix, ignoring case. An empty query lists all sounds again.
				showSounds(db.getSoundCollectionFromQuery(s.toString()));
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		getListView().setOnItemLongClickListener(this);
	}

	/**
	 * Fills the main table on a first install; after an app update, refills it and remaps the favorites to it.
	 */
	private void updateDatabase() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// A missing key reads as 0, so a first start takes the same branch as a version
			// change.
			if (prefs.getInt(KEY_VERSION_CODE, 0) != versionCode) {
				db.appUpdate();
				// updateFavorites looks favorites up by name in the refilled main table, so it
				// must follow createSoundCollection.
				db.createSoundCollection();
				db.updateFavorites();
				// Stored only after all three steps, so a start that throws earlier repeats them
				// next time.
				prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The tables stay as they are and no version is stored, so the next start tries again.
			Log.e(LOG_TAG, "Failed to read the version code: " + e.getMessage());
		}
	}

	private void showSounds(ArrayList<SoundObject> sounds) {
		setListAdapter(new ArrayAdapter<SoundObject>(this, android.R.layout.simple_list_item_1, sounds));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		playSound(this, (SoundObject) l.getItemAtPosition(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		SoundObject so = (SoundObject) parent.getItemAtPosition(position);
		db.addFavorite(so);
		Toast.makeText(this, getString(R.string.added_to_favorites, so.getItemName()), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so the sound is not also played.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.favorites) {
			startActivity(new Intent(this, FavoriteActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Plays a sound once; its player is released when it completes.
	 * 
	 * @param context
	 *            the context to play in
	 * @param so
	 *            the sound to play
	 */
	public static void playSound(Context context, SoundObject so) {
		// Each call makes its own player, so quick taps overlap instead of cutting each other off.
		MediaPlayer player = MediaPlayer.create(context, so.getItemId());
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Released only on completion; a sound that never completes keeps its player.
				mp.release();
			}
		});
		player.start();
	}
}
