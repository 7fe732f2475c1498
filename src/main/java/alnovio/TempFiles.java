/*
 * Hands out uniquely numbered temporary files in a "temp" folder on local or external storage, and
 * empties those folders.
 */
package alnovio;

import android.os.Environment;

import com.telletia.infra.application.AppGenManager;

import java.io.File;

public final class TempFiles
{
	private static String tempDir = "temp";

	private static String tmpPrefix = "tmp";

	private static long counter = 0L;


	public static File getTempFile(String name, String extension)
	{
		// Names come from a shared counter, so the first call yields "tmp_1" under "temp/".
		String[] tempFile = FileStorage.splitPath(TempFiles.tempDir + "/" + nextTempName());
		String folder = tempFile[0];
		String file = tempFile[1];
		StorageType storage = FileStorage.getStorageType();
		File folderF = null;
		switch( storage )
		{
		case LOCAL:
			folderF = new File(AppGenManager.getInstance().getFilesDir().getAbsolutePath(), TempFiles.tempDir + "/");
			// Only local storage appends the extension, so "tmp_1" with ".png" becomes
			// "tmp_1.png"; the SD card branch keeps the bare name.
			file = file.concat(extension);
			break;
		case SD_CARD:
		default:
			folderF = new File(Environment.getExternalStorageDirectory(), folder);
			break;
		}
		if( !folderF.exists() )
			synchronized( lock )
			{
				// Checked again under the lock so that concurrent callers don't both create the
				// folder.
				if( !folderF.exists() )
					folderF.mkdirs();
			}
		return new File(folderF, file);
	}

	public static void clearTemp()
	{
		if( FileStorage.getStorageType() == StorageType.SD_CARD )
		{
			String tmpDirectory = FileStorage.toRelativePath(TempFiles.tempDir);
			File tmpDir = new File(FileStorage.getRootDir(), tmpDirectory);
			FileStorage.cleanDirectory(tmpDir, -1L);
		}
		else
			FileStorage.cleanDirectory(AppGenManager.getInstance().getCacheDir(), -1L);
		// The local files-dir temp folder is emptied whatever the storage type.
		File fileDir = new File(AppGenManager.getInstance().getFilesDir().getAbsolutePath(), TempFiles.tempDir);
		FileStorage.cleanDirectory(fileDir, -1L);
	}

	private static String nextTempName()
	{
		synchronized( lock )
		{
			++counter;
			return tmpPrefix + "_" + counter;
		}
	}

	private static Object lock = new Object();
}
