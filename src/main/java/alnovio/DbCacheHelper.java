/*
 * SQLite open helper for DbCache that creates the cache's named table the first time the database
 * file is made.
 */
package alnovio;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telletia.infra.application.AppGenManager;

public final class DbCacheHelper
		extends SQLiteOpenHelper
{

	DbCacheHelper(DbCache cache, String databaseName)
	{
		super(AppGenManager.getInstance(), databaseName, null, cache.version);
		this.cache = cache;
	}

	public final void onCreate(SQLiteDatabase db)
	{
		try
		{
			String sql = "create table #TABLENAME# (Name TEXT primary key not null, Value BLOB);".replaceAll("#TABLENAME#",
					this.cache.tableName);
			db.execSQL(sql);
		}
		catch( Exception e )
		{
			// A failure is reported to the server and swallowed, so the database can still open
			// without the table.
			AppUtils.reportError(AppUtils.serverUrl, e, "onCreate SQLiteDatabase = " + db, null, null, false);
		}
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	private DbCache cache;
}
