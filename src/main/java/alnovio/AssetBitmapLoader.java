/*
 * Loads bitmaps from the app's assets by index into a name list read from an asset map file,
 * optionally caching decoded bitmaps in a shared sparse map under a lock. It also decides whether
 * a measurement belongs to a screen-size bucket by comparing it with per-size limits. loadAssetMap
 * must run before any method that takes a resource index, since they all index assetNames. Every
 * decode uses the one shared Options object, which getImageSize switches to bounds-only mode and
 * back.
 */
package alnovio;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.telletia.infra.application.AppGenManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetBitmapLoader {

	/**
	 * Filled by loadAssetMap from the first line of the map file, split on commas; a resource
	 * number is an index into this array.
	 */
	public String[] assetNames;

	/**
	 * Private and never reassigned in this class, so fitsSizeRange always applies the AUTOFIT
	 * rule.
	 */
	private ScaleMode scaleMode = ScaleMode.AUTOFIT;

	/**
	 * Indexed by ScreenSize2 ordinal; fitsSizeRange reads the entry for a size and the entry for
	 * the next larger size.
	 */
	public SizeRange[] sizeRanges;

	public ScreenSize2 screenSize;
	public int scaleX = 0;
	public int scaleY = 0;
	/**
	 * Holds decoded static bitmaps keyed by resource index; inserts are made under cache.lock.
	 */
	public SharedState cache = new SharedState();
	private AssetManager assets = AppGenManager.getInstance().getAssets();

	public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Decodes to 32-bit ARGB with density scaling off, so bitmaps keep the pixel size of the asset
	 * file.
	 */
	public AssetBitmapLoader() {
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inPurgeable = true;
		decodeOptions.inScaled = false;
	}

	/**
	 * A negative index throws at once. For static resources a cached bitmap is returned, and a
	 * cached bitmap that has been recycled throws instead of being handed out. Non-static
	 * resources are decoded on every call and are never cached.
	 */
	public final Bitmap getBitmap(int resource, boolean isStaticRes) {
		if (resource < 0) {
			throw new NullPointerException("ResourceName can't be null");
		}

		Bitmap result = null;
		boolean cached = false;

		if (isStaticRes) {
			// attempt to get a cached bitmap
			result = (Bitmap) cache.sparseValues.get(resource);

			if (result != null) {
				if (result.isRecycled()) {
					throw new RuntimeException(
							"trying to use recycled cacheable: "
									+ resource);
				}

				cached = true;
			}
		}

		if (result == null) {
			result = decodeBitmap(resource);
		}

		if (result != null && isStaticRes && !cached) {
			if (result == null || resource < 0) {
				throw new NullPointerException("Null exception - Key " + resource + " , " + result);
			}
			// The check and the insert happen under one lock, so when two threads decode the same
			// static resource, the second one to arrive throws IllegalArgumentException and the
			// first bitmap stays in the cache.
			synchronized (cache.lock) {
				if (cache.sparseValues.get(resource) != null) {
					throw new IllegalArgumentException("Key " + resource + " already exist");
				}
				cache.sparseValues.put(resource, result);
			}
		}

		return result;
	}

	public final BitmapDrawable getBitmapDrawable(int resource, boolean isStatic) {
		Bitmap bitmap = getBitmap(resource, isStatic);

		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}
	}

	/**
	 * Decodes only the image bounds. The outputs are preset to -1, so a failed open or decode
	 * returns {-1, -1}.
	 */
	public final int[] getImageSize(int resource) {
		decodeOptions.inJustDecodeBounds = true;
		decodeOptions.outWidth = -1;
		decodeOptions.outHeight = -1;

		InputStream in = null;
		try {
			in = assets.open(assetNames[resource]);
			BitmapFactory.decodeStream(in, null,
					decodeOptions);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			AdViewHelper.closeQuietly(in);
		}

		// Must be reset because the options are shared; if it stayed true, later getBitmap decodes
		// would return no bitmap.
		decodeOptions.inJustDecodeBounds = false;

		return new int[]{decodeOptions.outWidth, decodeOptions.outHeight};
	}

	/**
	 * Any exception while opening or decoding is rethrown as a NullPointerException that names the
	 * asset file, or the index when that name entry is null.
	 */
	private Bitmap decodeBitmap(int resource) {
		Bitmap result = null;

		if (resource >= 0) {
			InputStream in = null;
			try {
				in = assets.open(assetNames[resource]);
				result = BitmapFactory.decodeStream(in, null, decodeOptions);
			} catch (Exception ex) {
				if (assetNames[resource] != null) {
					throw new NullPointerException("Failed opening file " + assetNames[resource]);
				} else {
					throw new NullPointerException("Failed opening file " + resource);
				}
			} finally {
				AdViewHelper.closeQuietly(in);
			}
		} else {
			throw new NullPointerException("File not found " + resource);
		}
		return result;
	}

	/** The asset bucket of each screen size, by ordinal: 1 for small up to 5 for xx-large. */
	public static int[] sizeOrdinals() {
		int[] buckets = new int[ScreenSize2.values().length];
		for (ScreenSize2 size : ScreenSize2.values()) {
			buckets[size.ordinal()] = size.ordinal() + 1;
		}
		return buckets;
	}

	/**
	 * Only the first line of the file is read. An IOException is logged and leaves assetNames as
	 * it was.
	 */
	public void loadAssetMap(String fileFullPath) {
		BufferedReader reader = null;
		String nameList = "";
		try {
			reader = new BufferedReader(new InputStreamReader(assets.open(fileFullPath)));

			nameList = reader.readLine();
			assetNames = nameList.split(",");
		} catch (IOException e) {
			Logger2.logError(this,
					new Throwable("There was a problem with reading from asset map file"));
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * min is the limit for contentSize and max is the limit for the next larger size; for the
	 * largest size both are the same limit. A value at or below min always fits. AUTOFIT fits a
	 * value below max that is no farther from min than from max: with min 400 and max 600, 480
	 * fits (80 ≤ 120) and 520 does not (120 > 80). BIG fits only at or above max, and SMALL only
	 * below max. For the largest size any value above min fails AUTOFIT and SMALL but passes BIG.
	 */
	public boolean fitsSizeRange(ScreenSize2 contentSize, float metricValue, boolean xAxis) {
		boolean result;
		int min, max;

		if (xAxis) {
			min = sizeRanges[contentSize.ordinal()].landscapeLimit;
			max = (contentSize.ordinal() + 1) < ScreenSize2.values().length ? sizeRanges[contentSize.ordinal() + 1].landscapeLimit
					: sizeRanges[contentSize.ordinal()].landscapeLimit;
		} else {
			min = sizeRanges[contentSize.ordinal()].portraitLimit;
			max = (contentSize.ordinal() + 1) < ScreenSize2.values().length ? sizeRanges[contentSize.ordinal() + 1].portraitLimit
					: sizeRanges[contentSize.ordinal()].portraitLimit;
		}

		if (metricValue <= min) {
			result = true;
		} else {
			switch (scaleMode) {
				case AUTOFIT:
					result = (metricValue - min <= max - metricValue && metricValue < max);
					break;
				case BIG:
					result = (metricValue >= max);
					break;
				case SMALL:
					result = (metricValue < max);
					break;
				default:
					result = false;
			}
		}

		return result;
	}
}
