/*
 * Key-value cache held in one SQLite table of Name text keys and Value blobs, opened through
 * DbCacheHelper on construction. Construction also imports rows from a legacy database once, using
 * OldDbHelper and a marker entry in this table. Reads and writes swallow failures and return null
 * or false, so callers see a miss rather than an exception.
 */
package alnovio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telletia.infra.application.AppGenManager;

import java.util.HashMap;
import java.util.Map;

public final class DbCache
{
	public DbCache(String databaseName, String tableName, int databaseVersion, int initialCount, String oldDbName)
	{
		this.version = 1;
		this.maxEntries = 1;
		this.tableName = tableName;
		// A non-positive version or count falls back to 1; for example, databaseVersion 0 opens
		// the database at version 1.
		this.version = ((databaseVersion <= 0) ? this.version : databaseVersion);
		this.maxEntries = ((initialCount <= 0) ? this.maxEntries : initialCount);
		this.helper = new DbCacheHelper(this, databaseName);
		this.db = this.helper.getWritableDatabase();
		// This runs after db is set because the import reads and writes through get and insert.
		this.importOldDb(oldDbName);
	}

	public final void close()
	{
		this.helper.close();
	}

	public final boolean remove(String name)
	{
		boolean ok = false;
		try
		{
			// Returns true only when at least one row was deleted; a missing name or a database
			// error gives false.
			if( this.db.delete(this.tableName, "Name=?", new String[]
			{ name }) > 0 )
				ok = true;
		}
		catch( Exception ex )
		{

		}
		return ok;
	}

	/**
	 * Returns null if the query fails; otherwise the caller owns the cursor and must close it.
	 */
	public final Cursor loadAll()
	{
		Cursor result = null;
		try
		{
			result = this.db.query(this.tableName, new String[]
			{ "Name", "Value" }, null, null, null, null, null);
		}
		catch( Exception ex )
		{
			AppGenManager.getInstance().getLocalDb().postLogError(ex, "Failed query DB for all rows (Init DB Cache failed)");
		}
		return result;
	}

	public final byte[] get(String entryId)
	{
		Cursor c = null;
		byte[] result = null;
		try
		{
			c = this.db.rawQuery("SELECT * FROM " + this.tableName + " WHERE (name = ?);", new String[]
			{ entryId });
			c.moveToFirst();
			int valueIndex = c.getColumnIndex("Value");
			// The count check makes an unknown name return null instead of reading from an empty
			// cursor.
			if( valueIndex != -1 && c.getCount() > 0 )
				result = c.getBlob(valueIndex);
		}
		catch( Exception ex )
		{
			Logger2.flush();
		}
		finally
		{
			if( c != null )
				c.close();
		}
		return result;
	}

	public final boolean insert(String entryId, byte[] entryValue)
	{
		boolean ok = false;
		ContentValues v = new ContentValues();
		v.put("Name", entryId);
		v.put("Value", entryValue);
		try
		{
			// SQLiteDatabase.insert returns -1 on failure, including for an existing Name, since
			// Name is the primary key; use update to replace a value.
			if( this.db.insert(this.tableName, null, v) >= 0L )
				ok = true;
		}
		catch( Exception ex )
		{
		}
		return ok;
	}

	/**
	 * Reopens through the helper when the connection was closed and reports whether it is open
	 * afterwards.
	 */
	public final boolean ensureOpen()
	{
		if( !db.isOpen() )
			db = helper.getWritableDatabase();
		return db.isOpen();
	}

	public final boolean update(String entryId, byte[] entryValue)
	{
		boolean ok = false;
		ContentValues v = new ContentValues();
		v.put("Name", entryId);
		v.put("Value", entryValue);
		try
		{
			// Changes only an existing row; a name that is not stored returns false and nothing is
			// inserted.
			if( this.db.update(this.tableName, v, "Name=?", new String[]
			{ entryId }) > 0 )
				ok = true;
		}
		catch( Exception ex )
		{
		}
		return ok;
	}

	// Copies the rows of the legacy "storeddata" table once and then marks the import as done.
	private void importOldDb(String oldDbName)
	{
		HashMap<String, byte[]> map = null;
		int rowsImported = 0;
		// The "Old DB import" entry records completion, so later constructions skip this block.
		if( this.get("Old DB import") == null && oldDbName != null )
		{
			OldDbHelper dbHelper = new OldDbHelper(this, AppGenManager.getInstance(), oldDbName);
			SQLiteDatabase oldDb = dbHelper.getReadableDatabase();
			// isNew stays true only when the old file already existed, because OldDbHelper clears
			// it in onCreate.
			if( dbHelper.isNew )
			{
				Cursor oldDbCursor = null;
				try
				{
					oldDbCursor = oldDb.query("storeddata", new String[]
					{ "Id", "name", "value" }, null, null, null, null, "Id");
					map = new HashMap<String, byte[]>();
					boolean row = oldDbCursor.moveToFirst();
					while( row )
					{
						String name = oldDbCursor.getString(oldDbCursor.getColumnIndex("name"));
						byte[] value = oldDbCursor.getBlob(oldDbCursor.getColumnIndex("value"));
						// Screen-size entries are left out of the copy.
						if( !(name.equals("ScreenWidthActual") || name.equals("ScreenHeightActual")) )
							map.put(name, value);
						row = oldDbCursor.moveToNext();
					}

					if( !map.isEmpty() )
						for( Map.Entry<String, byte[]> next : map.entrySet() )
							if( this.insert(next.getKey(), next.getValue()) )
								rowsImported++;
				}
				catch( Exception err )
				{
					err.printStackTrace();
				}
				finally
				{
					if( oldDbCursor != null )
					{
						oldDbCursor.close();
						oldDbCursor = null;
					}
				}
				dbHelper.close();
				oldDb.close();
				oldDb = null;
				Object[] logArgs = { "importOldDb", "rowsImported=" + rowsImported };
				// The marker is written and the "rpc" database deleted only when every collected
				// row was inserted; otherwise the import is tried again on the next construction.
				if( map != null && rowsImported == map.size() )
				{
					AppGenManager.getInstance().deleteDatabase("rpc");
					this.insert("Old DB import", new byte[]
					{ 1 });
				}
			}
			else
			{
				dbHelper.close();
				oldDb.close();
				oldDb = null;
				// An old file that was only just created through onCreate holds nothing to copy,
				// so it is marked done at once.
				this.insert("Old DB import", new byte[]
				{ 1 });
			}
		}
	}

	String tableName;

	int version = 1;

	private SQLiteDatabase db;

	private DbCacheHelper helper;

	private int maxEntries = 1;

	private static int openCount = 0;
}
