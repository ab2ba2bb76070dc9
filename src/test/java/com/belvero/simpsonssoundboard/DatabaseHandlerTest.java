/*
 * Tests DatabaseHandler on a Robolectric application. Each test first drops the singleton, so
 * getInstance builds a handler on the current test's context, and then drives it through the calls
 * that MainActivity and FavoriteActivity make. The update test follows
 * MainActivity.updateDatabase's order: appUpdate, then createSoundCollection, then
 * updateFavorites.
 */
package com.belvero.simpsonssoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private Context context;
	private DatabaseHandler db;

	/**
	 * Drops the singleton, whose database would otherwise outlive the test that opened it.
	 */
	static void resetInstance() throws Exception {
		// The name must match DatabaseHandler's static field; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException and every setUp that calls this method
		// fails.
		Field instance = DatabaseHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetInstance();
		context = RuntimeEnvironment.getApplication();
		db = DatabaseHandler.getInstance(context);
	}

	@Test
	public void createSoundCollectionGivesEachNameItsOwnSoundOnce() {
		db.createSoundCollection();
		// Calling it twice checks that a refill adds no duplicate rows, since the size must still
		// be 53.
		db.createSoundCollection();
		ArrayList<SoundObject> sounds = db.getSoundCollection();

		assertEquals(53, sounds.size());
		for (SoundObject so : sounds) {
			// Each shown name must be its raw resource entry name with underscores turned to
			// spaces and the first letter capitalised, so the entry doh is shown as Doh.
			String entry = context.getResources().getResourceEntryName(so.getItemId()).replace('_', ' ');
			assertEquals(entry.substring(0, 1).toUpperCase() + entry.substring(1), so.getItemName());
		}
	}

	@Test
	public void favoriteIsAddedOnceAndRemoved() {
		SoundObject doh = new SoundObject("Doh", R.raw.doh);
		db.addFavorite(doh);
		db.addFavorite(doh);
		assertEquals(1, db.getFavorites().size());

		db.removeFavorite(context, doh);
		assertTrue(db.getFavorites().isEmpty());
	}

	@Test
	public void updateFavoritesTakesMainIdsAndSkipsNamesThatAreGone() {
		// These ids are not the sounds' resource ids. After the update, Doh and Woohoo take their
		// ids from the refilled main table, while Gone, which has no row there, keeps 2.
		db.addFavorite(new SoundObject("Doh", 1));
		db.addFavorite(new SoundObject("Gone", 2));
		db.addFavorite(new SoundObject("Woohoo", 3));

		db.appUpdate();
		db.createSoundCollection();
		db.updateFavorites();

		ArrayList<SoundObject> favorites = db.getFavorites();
		// Favorites come back sorted by name, so indexes 0 to 2 are Doh, Gone and Woohoo.
		assertEquals(R.raw.doh, (int) favorites.get(0).getItemId());
		assertEquals(2, (int) favorites.get(1).getItemId());
		assertEquals(R.raw.woohoo, (int) favorites.get(2).getItemId());
	}

	@Test
	public void upgradeEmptiesMainTableAndKeepsFavorites() {
		db.createSoundCollection();
		db.addFavorite(new SoundObject("Doh", R.raw.doh));

		// Calls onUpgrade directly on the open writable database with old version 1 and new
		// version 2.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);

		assertTrue(db.getSoundCollection().isEmpty());
		assertEquals(1, db.getFavorites().size());
	}
}
