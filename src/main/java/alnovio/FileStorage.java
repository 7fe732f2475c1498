package alnovio;

import android.content.Context;
import android.os.Environment;

import com.telletia.infra.application.AppGenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's files: the cache of downloaded art and text, the stored login and language.
 * Files live on external storage while it is mounted and writable, else in the app's own files
 * folder. A path is relative to the app's base folder, or starts with "@ROOT" (the company folder
 * that the games share) or "@MAIN_ROOT" (the top of the storage).
 */
public final class FileStorage {
	private static final String ROOT = "@ROOT";
	private static final String MAIN_ROOT = "@MAIN_ROOT";
	private static final String COMPANY_FOLDER = "telletia";

	private static StorageType storageType;

	private FileStorage() {
	}

	public static synchronized StorageType getStorageType() {
		if (storageType == null) {
			storageType = getMediaState() == MediaState.MEDIA_OK ? StorageType.SD_CARD : StorageType.LOCAL;
		}
		return storageType;
	}

	public static StorageType getStorageLocation() {
		return getStorageType();
	}

	/** Chooses the storage again, after the external storage was mounted or removed. */
	public static synchronized void resetStorage() {
		storageType = null;
	}

	public static MediaState getMediaState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return MediaState.MEDIA_OK;
		}
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return MediaState.MEDIA_MOUNTED_READ_ONLY;
		}
		return MediaState.MEDIA_PROBLEM;
	}

	/** The top of the storage in use. */
	public static File getRootDir() {
		Context context = AppGenManager.getInstance();
		if (getStorageType() == StorageType.SD_CARD) {
			return Environment.getExternalStorageDirectory();
		}
		return context.getFilesDir();
	}

	/** The app's own folder on the storage in use. */
	public static File getBaseDirectory() {
		return new File(new File(getRootDir(), COMPANY_FOLDER), AppGenManager.getInstance().getPackageName());
	}

	/** A folder path under the base folder, given relative to the storage top. */
	public static String toRelativePath(String path) {
		String base = getBaseDirectory().getAbsolutePath().substring(getRootDir().getAbsolutePath().length());
		if (base.startsWith("/")) {
			base = base.substring(1);
		}
		return base + "/" + path;
	}

	/** Splits a base-relative path into its folder (relative to the storage top) and file name. */
	public static String[] splitPath(String path) {
		int slash = path.lastIndexOf('/');
		String folder = slash < 0 ? "" : path.substring(0, slash);
		return new String[] { toRelativePath(folder), path.substring(slash + 1) };
	}

	private static File resolve(String path) {
		if (path.startsWith(MAIN_ROOT)) {
			return new File(getRootDir(), trimSlash(path.substring(MAIN_ROOT.length())));
		}
		if (path.startsWith(ROOT)) {
			return new File(new File(getRootDir(), COMPANY_FOLDER), trimSlash(path.substring(ROOT.length())));
		}
		return new File(getBaseDirectory(), path);
	}

	private static String trimSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	public static boolean exists(String path) {
		return resolve(path).isFile();
	}

	/** The file's stream, or null when it isn't there. */
	public static InputStream openStream(String path) {
		try {
			return new FileInputStream(resolve(path));
		} catch (IOException e) {
			return null;
		}
	}

	/** As openStream; when shared is set, a file missing here is looked for in the shared folder. */
	public static InputStream openInput(String path, boolean shared) {
		InputStream in = openStream(path);
		if (in == null && shared && !path.startsWith(ROOT) && !path.startsWith(MAIN_ROOT)) {
			in = openStream(ROOT + "shared/" + path);
		}
		return in;
	}

	/** The file's bytes, or null when it isn't there. */
	public static byte[] readFile(String path) throws IOException {
		File file = resolve(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeFile(String path, byte[] data) throws IOException {
		File file = resolve(path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Writes the file whole: a crash midway leaves the old one. */
	public static void write(String path, byte[] data) throws IOException {
		File file = resolve(path);
		File part = new File(file.getPath() + ".part");
		writeFile(path + ".part", data);
		if (!part.renameTo(file)) {
			file.delete();
			if (!part.renameTo(file)) {
				throw new IOException("Can't write " + file);
			}
		}
	}

	/** Saves a stream to the file; a non-negative length is the size the file must have. */
	public static void saveFile(String path, InputStream in, int length) throws IOException {
		File file = resolve(path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		long written;
		try {
			written = copy(in, out);
		} finally {
			out.close();
		}
		if (length >= 0 && written != length) {
			file.delete();
			throw new IOException("Incomplete file " + path + ": " + written + " of " + length + " bytes");
		}
	}

	public static boolean delete(String path) {
		return resolve(path).delete();
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	/** Deletes a file or a folder with all it holds; a folder newer than maxAge ms (-1: any age) stays. */
	public static boolean deleteFile(File file, long maxAge) {
		if (file.isDirectory()) {
			cleanDirectory(file, maxAge);
		}
		if (maxAge >= 0 && System.currentTimeMillis() - file.lastModified() < maxAge) {
			return false;
		}
		return file.delete();
	}

	/** Deletes a base-relative folder and all it holds. */
	public static boolean deletePath(String path) {
		return deleteFile(resolve(path), -1L);
	}

	/** Deletes what the folder holds that is older than maxAge ms (-1: all of it). */
	public static void cleanDirectory(File dir, long maxAge) {
		File[] files = listFiles(dir);
		if (files != null) {
			for (File file : files) {
				deleteFile(file, maxAge);
			}
		}
	}

	public static File[] listFiles(File dir) {
		return dir == null ? null : dir.listFiles();
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}
}
