/*
 * Starts MainActivity on a freshly built database handler. It checks the first fill of the sound
 * list, prefix search, adding a favorite by long press along with its toast, the remapping of
 * favorites after a version change, and the menu item that opens FavoriteActivity.
 */
package com.belvero.simpsonssoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private DatabaseHandler db;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		DatabaseHandlerTest.resetInstance();
		db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
		// Preferences start empty in each test, so this first start stores the version code and
		// fills the main table before listing it.
		activity = Robolectric.setupActivity(MainActivity.class);
		list = activity.getListView();
	}

	@Test
	public void firstStartListsAllSoundsByName() {
		assertEquals(53, list.getCount());
		assertEquals("Baby on board", list.getItemAtPosition(0).toString());
	}

	@Test
	public void searchNarrowsToNamesBeginningWithThePrefixAndClearingBringsAllBack() {
		EditText search = activity.findViewById(R.id.search);
		// Matching ignores case and keeps the trailing space, so each of the 14 results begins
		// with "Homer ".
		search.setText("hOMER ");

		assertEquals(14, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			assertTrue(list.getItemAtPosition(i).toString().startsWith("Homer "));
		}

		search.setText("");
		assertEquals(53, list.getCount());
	}

	@Test
	public void longPressAddsTheSoundToFavorites() {
		// Position 4 of the name-sorted full list is Doh; the null view is unused by
		// onItemLongClick.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 0);

		assertEquals("Doh", db.getFavorites().get(0).getItemName());
		assertEquals(R.raw.doh, (int) db.getFavorites().get(0).getItemId());
		assertEquals("Doh added to favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startAfterAnUpdateGivesAStaleFavoriteTheCurrentId() {
		// getPreferences names its file after the activity class, so the second MainActivity reads
		// this value. commit writes it before that start, and the assertion below relies on 0
		// making updateDatabase take its update branch.
		activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("versionCode", 0).commit();
		// Id 1 is not Doh's resource id, so only the remap on the next start can make the
		// assertion pass.
		db.addFavorite(new SoundObject("Doh", 1));

		Robolectric.setupActivity(MainActivity.class);

		assertEquals(R.raw.doh, (int) db.getFavorites().get(0).getItemId());
	}

	@Test
	public void favoritesItemOpensFavoriteActivity() {
		// clickMenuItem drives onOptionsItemSelected, and the started intent is read back instead
		// of the activity being launched.
		shadowOf(activity).clickMenuItem(R.id.favorites);

		assertEquals(FavoriteActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
