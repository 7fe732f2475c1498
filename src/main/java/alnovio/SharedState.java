package alnovio;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Holds values that objects look up from each other, keyed by name or by integer id.
 */
public final class SharedState {
	/**
	 * The HashMap is used when a String name is appropriate.
	 * The SparseArray is used when an integer ID is used.
	 */
	public HashMap lookup = new HashMap();
	/**
	 * Both containers are public and mutable. The class itself does no locking.
	 */
	public SparseArray sparseValues = new SparseArray();
	/** Object to synchronize on when writing into SharedState. */
	public Object lock = new Object();
}
