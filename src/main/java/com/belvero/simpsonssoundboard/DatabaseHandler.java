package com.belvero.simpsonssoundboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvero.simpsonssoundboard.DatabaseSchema.FavoritesTable;
import com.belvero.simpsonssoundboard.DatabaseSchema.MainTable;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String LOG_TAG = DatabaseHandler.class.getSimpleName();

	/**
	 * Holds the single shared helper, so the whole app uses one database connection.
	 */
	private static DatabaseHandler instance = null;

	// Table containing all resources
	private static final String SQL_CREATE_MAIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ MainTable.TABLE_NAME
			+ "("
			+ MainTable._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MainTable.NAME
			+ " TEXT, "
			+ MainTable.RESOURCE_ID
			+ " INTEGER unique"
			+ ");";

	// Table containing all user-favored resources
	private static final String SQL_CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ FavoritesTable.TABLE_NAME
			+ "("
			+ FavoritesTable._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FavoritesTable.NAME
			+ " TEXT, "
			+ FavoritesTable.RESOURCE_ID
			+ " INTEGER"
			+ ");";

	/**
	 * Raising this makes onUpgrade run on existing installs, which drops and recreates the main
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "soundboard.db";

	private Context context;

	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(LOG_TAG, "Database successfully initialised: " + getDatabaseName());

		this.context = context;
	}

	/**
	 * Provides a way to get a singleton object of the class.
	 * 
	 * @param context
	 *            any context; its application context is used
	 * @return The instance returned from the constructor, with the provided context.
	 */
	public static DatabaseHandler getInstance(Context context) {
		if (instance == null) {
			// Stores the application context, so the long-lived singleton never keeps an activity
			// alive.
			instance = new DatabaseHandler(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(SQL_CREATE_MAIN_TABLE);
			db.execSQL(SQL_CREATE_FAVORITES_TABLE);
		} catch (SQLException e) {
			// A failure here is only logged, which leaves later queries on the missing tables to
			// fail.
			Log.e(LOG_TAG, "Failed to create tables: " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the main table is dropped; favorites survive an upgrade and can be remapped by
		// updateFavorites.
		db.execSQL("DROP TABLE IF EXISTS " + MainTable.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Creates a complete sound collection in the main table.
	 */
	public void createSoundCollection() {
		// Get all sound names
		String[] names = context.getResources().getStringArray(R.array.soundNames);
		// Indexed in parallel with the soundNames array, so both lists must keep the same order.
		// The names array needs at least this many entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		Integer[] resourceIDs = new Integer[] {

			R.raw.baby_on_board,
				R.raw.beer_in_the_coconut,
				R.raw.burger_king_song,
				R.raw.chocolate_land,
				R.raw.doh,
				R.raw.doh_crazy_frog,
				R.raw.domer,
				R.raw.donuts,
				R.raw.evil_homer_2,
				R.raw.fingers_too_fat,
				R.raw.forbiden_donut,
				R.raw.garbage_man,
				R.raw.grandpa_simpson,
				R.raw.ha_ha,
				R.raw.homer_about_marriage,
				R.raw.homer_burp,
				R.raw.homer_dunno,
				R.raw.homer_i_thought_the_cop,
				R.raw.homer_is_smart,
				R.raw.homer_is_stupid,
				R.raw.homer_is_the_champion,
				R.raw.homer_ringtone,
				R.raw.homer_scream,
				R.raw.homer_simpson_phone,
				R.raw.homer_simson,
				R.raw.homer_singing,
				R.raw.homer_sound,
				R.raw.homer_vibrating,
				R.raw.homers_brain_deal,
				R.raw.homers_childhood,
				R.raw.homers_day,
				R.raw.homers_song,
				R.raw.homers_work_ethic,
				R.raw.illegal_beer_song,
				R.raw.intro_theme_acapella,
				R.raw.intro_theme_acordeon,
				R.raw.intro_theme_drums_and_bass,
				R.raw.intro_theme_original,
				R.raw.intro_theme_ringtone,
				R.raw.intro_theme_rock,
				R.raw.krustys_klogger,
				R.raw.lady_homer_2,
				R.raw.left_alone,
				R.raw.money,
				R.raw.ouu_canada,
				R.raw.spider_pig,
				R.raw.spider_pig_remix,
				R.raw.ta_ra_ra_ra_hey_2,
				R.raw.usa_usa_usa,
				R.raw.we_do_song,
				R.raw.woohoo,
				R.raw.you_got_a_phone_call,
				R.raw.young_homer_singing
		};

		// Create list
		ArrayList<SoundObject> arrayList = new ArrayList<SoundObject>();
		for (int i = 0; i < resourceIDs.length; i++) {
			arrayList.add(new SoundObject(names[i], resourceIDs[i]));
		}
		// Put into tables
		for (SoundObject so : arrayList) {
			// RESOURCE_ID is unique in the main table, so calling this again logs one failed
			// insert per sound instead of adding duplicates.
			putIntoMain(so);
		}
	}

	/**
	 * Verifies if the item is present in the favorite table.
	 * 
	 * @param db
	 *            the database to query
	 * @param so
	 *            a sound object to verify
	 * @return true if the item exists, false if not
	 */
	private boolean isFavorite(SQLiteDatabase db, SoundObject so) {
		String columns[] = {
			FavoritesTable.NAME
		};
		String whereClause = FavoritesTable.RESOURCE_ID + "=?";
		String whereArgs[] = new String[] {
			so.getItemId().toString()
		};

		Cursor c = null;
		int result = 0;
		try {
			c = db.query(FavoritesTable.TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
			if (c.moveToFirst()) {
				// This holds the number of favorite rows with this resource ID; when moveToFirst
				// finds none, it stays 0.
				result = c.getCount();
			}
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return result > 0;
	}

	/**
	 * Inserts a single sound object into the MAIN table.
	 * 
	 * @param so
	 *            the sound object to insert
	 */
	private void putIntoMain(SoundObject so) {
		SQLiteDatabase db = getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(MainTable.NAME, so.getItemName());
			values.put(MainTable.RESOURCE_ID, so.getItemId());

			// insertOrThrow turns a unique-constraint clash into an SQLException, which is logged
			// and skipped.
			db.insertOrThrow(MainTable.TABLE_NAME, null, values);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "(MAIN) Failed to insert sound: " + e.getMessage());
		}
	}

	/**
	 * Gives the entire content of the MAIN table of the database.
	 * 
	 * @return an empty ArrayList if no items are found, a filled one if not
	 */
	public ArrayList<SoundObject> getSoundCollection() {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<SoundObject> array = new ArrayList<SoundObject>();

		String columns[] = {
				MainTable.NAME,
				MainTable.RESOURCE_ID
		};
		Cursor c = null;
		try {
			c = db.query(MainTable.TABLE_NAME, columns, null, null, null, null, MainTable.NAME);

			// An empty table produces only a debug log and an empty list, never null.
			if (c.getCount() != 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex(MainTable.NAME));
					Integer id = c.getInt(c.getColumnIndex(MainTable.RESOURCE_ID));
					array.add(new SoundObject(name, id));
				}
			} else {
				Log.d(LOG_TAG, "Failed to convert data");
			}
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return array;
	}

	/**
	 * Gives a certain amount of SoundObject based on the keyword provided. It searches for items starting from the
	 * first character of {@link MainTable#NAME} matching the {@link CharSequence} provided.
	 * 
	 * @param s
	 *            the entered {@link CharSequence}
	 * @return the matching sound objects, ordered by name
	 */
	public ArrayList<SoundObject> getSoundCollectionFromQuery(String s) {
		// A null s throws NullPointerException before the try block is reached.
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<SoundObject> array = new ArrayList<SoundObject>();

		String columns[] = {
				MainTable.NAME,
				MainTable.RESOURCE_ID
		};
		// This is a prefix match on the name. For example, "Ho" becomes "ho%" and matches
		// "Homer...". A % or _ typed by the user also acts as a wildcard.
		String whereClause = MainTable.NAME + " LIKE ?";
		// The % is the wildcard sign in SQL
		String whereArgs[] = new String[] {
			s.toLowerCase() + "%"
		};

		Cursor c = null;
		try {
			c = db.query(MainTable.TABLE_NAME, columns, whereClause, whereArgs, null, null, MainTable.NAME);

			if (c.getCount() != 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex(MainTable.NAME));
					Integer id = c.getInt(c.getColumnIndex(MainTable.RESOURCE_ID));
					array.add(new SoundObject(name, id));
				}
			} else {
				Log.d(LOG_TAG, "Failed to convert data");
			}
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return array;
	}

	/**
	 * Adds a sound object into the FAV table
	 * 
	 * @param so
	 *            the sound object to add
	 */
	public void addFavorite(SoundObject so) {
		SQLiteDatabase db = getWritableDatabase();
		// The favorites table has no unique constraint, so this lookup is the only thing
		// preventing duplicate favorites.
		if (!isFavorite(db, so)) {
			try {
				ContentValues values = new ContentValues();
				values.put(FavoritesTable.NAME, so.getItemName());
				values.put(FavoritesTable.RESOURCE_ID, so.getItemId());

				db.insertOrThrow(FavoritesTable.TABLE_NAME, null, values);
			} catch (SQLException e) {
				Log.e(LOG_TAG, "(FAVORITES) Failed to insert sound: " + e.getMessage());
			}
		}
	}

	/**
	 * Removes a soundObject from the FavoritesTable.
	 * 
	 * @param context
	 *            the context that's calling the removal. If the context is from FavoriteActivity, the list will be
	 *            refreshed
	 * @param so
	 *            the SoundObject to be removed
	 */
	public void removeFavorite(Context context, SoundObject so) {
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = FavoritesTable.RESOURCE_ID + "=?";
		String whereArgs[] = new String[] {
			Integer.toString(so.getItemId())
		};
		// Deletes every favorite row with this resource ID. The list is refreshed only when
		// something was removed and the caller is a FavoriteActivity.
		int done = db.delete(FavoritesTable.TABLE_NAME, whereClause, whereArgs);
		if (done != 0) {
			if (context instanceof FavoriteActivity) {
				((FavoriteActivity) context).refreshSoundList();
			}
		}
	}

	/**
	 * Gives the entire content of the FAVORITES table of the database.
	 * 
	 * @return an empty ArrayList if no items are found, a filled one if not
	 */
	public ArrayList<SoundObject> getFavorites() {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<SoundObject> array = new ArrayList<SoundObject>();

		String columns[] = {
				FavoritesTable.NAME,
				FavoritesTable.RESOURCE_ID
		};
		String orderBy = FavoritesTable.NAME;

		Cursor c = null;
		try {
			c = db.query(FavoritesTable.TABLE_NAME, columns, null, null, null, null, orderBy);

			if (c.getCount() != 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex(FavoritesTable.NAME));
					Integer id = c.getInt(c.getColumnIndex(FavoritesTable.RESOURCE_ID));
					array.add(new SoundObject(name, id));
				}
			} else {
				Log.d(LOG_TAG, "Failed to convert data");
			}
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}

		return array;
	}

	/**
	 * Method overriding the integer value of the resourceID in the FAVORITES table from the value present in the MAIN
	 * table. Favorites whose name is no longer in the MAIN table are skipped.
	 */
	public void updateFavorites() {
		SQLiteDatabase db = getWritableDatabase();

		Cursor cFavs = null;
		Cursor cQuery = null;
		try {
			String columns[] = {
				FavoritesTable.NAME, FavoritesTable.RESOURCE_ID
			};
			cFavs = db.query(FavoritesTable.TABLE_NAME, columns, null, null, null, null, null);

			if (cFavs.getCount() == 0) {
				Log.d(LOG_TAG, "Cursor is empty or failed to convert data");
			} else {
				while (cFavs.moveToNext()) {

					String name = cFavs.getString(cFavs.getColumnIndex(FavoritesTable.NAME));
					// Favorites are matched to the main table by name, because generated raw
					// resource IDs can change between builds while names stay stable.
					cQuery = db.rawQuery("SELECT * FROM " + MainTable.TABLE_NAME + " WHERE "
							+ MainTable.NAME + " = ?", new String[] {
								name
							});

					if (cQuery.getCount() == 0) {
						Log.d(LOG_TAG, "Cursor is empty or failed to convert data");
						cQuery.close();
						// Skips this favorite only; the ones after it are still updated.
						continue;
					} else {

						// When several main rows share a name, only the first one is used.
						cQuery.moveToFirst();

						if (cFavs.getInt(cFavs.getColumnIndex(FavoritesTable.RESOURCE_ID)) != cQuery
								.getInt(cQuery.getColumnIndex(MainTable.RESOURCE_ID))) {

							ContentValues values = new ContentValues();
							values.put(FavoritesTable.RESOURCE_ID,
									cQuery.getInt(cQuery.getColumnIndex(MainTable.RESOURCE_ID)));

							// Updates every favorite row with this name, so one pass also covers
							// duplicate favorites.
							db.update(FavoritesTable.TABLE_NAME,
									values,
									FavoritesTable.NAME + "=?",
									new String[] {
										name
									});
						}
						cQuery.close();
					}
				}
			}
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "Cursor is a NullPointer: " + e.getMessage());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to update favorites: " + e.getMessage());
		} finally {
			if (cFavs != null)
				cFavs.close();
			if (cQuery != null)
				cQuery.close();
		}
	}

	/**
	 * Updates the main table of the database :<br>
	 * <br>
	 * Drops the main table and recreates it.
	 */
	public void appUpdate() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// The main table stays empty after this until createSoundCollection refills it.
			// Favorites are kept.
			db.execSQL("DROP TABLE IF EXISTS " + MainTable.TABLE_NAME);
			db.execSQL(SQL_CREATE_MAIN_TABLE);
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Failed to update the main table on app update: " + e.getMessage());
		}
	}

}
