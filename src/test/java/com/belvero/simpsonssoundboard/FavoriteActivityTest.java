/*
 * Starts FavoriteActivity over two favorites that setUp adds, Woohoo before Doh. It checks that
 * the list shows them by name, that a long press deletes only the pressed one from both the list
 * and the table, and that a tap starts a player on the tapped sound's raw resource.
 */
package com.belvero.simpsonssoundboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	private DatabaseHandler db;

	@Before
	public void setUp() throws Exception {
		DatabaseHandlerTest.resetInstance();
		db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
		db.addFavorite(new SoundObject("Woohoo", R.raw.woohoo));
		db.addFavorite(new SoundObject("Doh", R.raw.doh));
	}

	private ListView start() {
		// setupActivity runs the activity through onCreate, so the adapter is already filled from
		// the favorites table when the list is returned.
		return Robolectric.setupActivity(FavoriteActivity.class).getListView();
	}

	@Test
	public void listsFavoritesByName() {
		ListView list = start();

		assertEquals(2, list.getCount());
		assertEquals("Doh", list.getItemAtPosition(0).toString());
		assertEquals("Woohoo", list.getItemAtPosition(1).toString());
	}

	@Test
	public void longPressRemovesOnlyThatFavorite() {
		ListView list = start();
		// Calls the listener directly with position 0, which is Doh; the null view is fine because
		// onItemLongClick reads only the parent and the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

		// The same ListView now reports the new adapter installed by the refresh after removal.
		assertEquals(1, list.getCount());
		assertEquals("Woohoo", list.getItemAtPosition(0).toString());
		assertEquals(1, db.getFavorites().size());
		assertEquals("Woohoo", db.getFavorites().get(0).getItemName());
	}

	@Test
	public void tapPlaysTheTappedSound() {
		final DataSource woohoo = DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.woohoo);
		// Robolectric's shadow player needs media info registered for a data source before it can
		// load it, so this registers the URI that MediaPlayer.create builds for the raw id.
		ShadowMediaPlayer.addMediaInfo(woohoo, new ShadowMediaPlayer.MediaInfo(200, 0));
		final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player that playSound creates, the only player made in this
		// test.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				played[0] = shadow;
			}
		});

		// Position 1 is Woohoo because the list is sorted by name.
		shadowOf(start()).performItemClick(1);

		assertEquals(woohoo, played[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
	}
}
