/*
 * Opens the legacy database for DbCache's one-time import; isNew tells whether the file existed
 * before it was opened.
 */
package alnovio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class OldDbHelper
		extends SQLiteOpenHelper
{

	OldDbHelper(DbCache cache, Context context, String name)
	{
		super(context, name, null, cache.version);
	}

	// Only called when the database file did not exist before.
	public final void onCreate(SQLiteDatabase db)
	{
		this.isNew = false;
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Object[] logArgs = { "ON UPGRADE DB!!!" };
	}

	/**
	 * Starts true and is cleared by onCreate, so false means the file was just created empty.
	 */
	boolean isNew = true;
}
