/*
 * Holds the table and column names that DatabaseHandler builds its SQL from; each table also gets
 * the _ID column through BaseColumns.
 */
package com.belvero.simpsonssoundboard;

import android.provider.BaseColumns;

public abstract class DatabaseSchema {

	public DatabaseSchema() {}

	public static abstract class MainTable implements BaseColumns {
		public static final String TABLE_NAME = "main_table";
		public static final String NAME = "name";
		public static final String RESOURCE_ID = "resourceID";
	}

	/**
	 * Same column names as MainTable, so updateFavorites can match favorites to main rows by name.
	 */
	public static abstract class FavoritesTable implements BaseColumns {
		public static final String TABLE_NAME = "favorites_table";
		public static final String NAME = "name";
		public static final String RESOURCE_ID = "resourceID";
	}
}
