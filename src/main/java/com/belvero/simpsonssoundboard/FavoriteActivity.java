package com.belvero.simpsonssoundboard;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The screen of the user's favorite sounds: a tap plays one, a long press removes it from the favorites.
 */
public class FavoriteActivity extends ListActivity implements AdapterView.OnItemLongClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No setContentView here: ListActivity supplies its own list, created when the first
		// adapter is set.
		refreshSoundList();
		getListView().setOnItemLongClickListener(this);
	}

	/**
	 * Reloads the list from the favorites table.
	 */
	public void refreshSoundList() {
		setListAdapter(new ArrayAdapter<SoundObject>(this, android.R.layout.simple_list_item_1,
				DatabaseHandler.getInstance(this).getFavorites()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter holds only SoundObjects, so this cast holds for any row.
		MainActivity.playSound(this, (SoundObject) l.getItemAtPosition(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Refreshes this list through removeFavorite's FavoriteActivity branch
		DatabaseHandler.getInstance(this).removeFavorite(this, (SoundObject) parent.getItemAtPosition(position));
		// Returning true consumes the long press, so the tap handler does not also play the
		// removed sound.
		return true;
	}
}
