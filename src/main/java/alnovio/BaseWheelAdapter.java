/*
 * Abstract source of wheel items, where subclasses supply the count and the view for each index;
 * the base keeps a list of DataSetObserver listeners that is created on first registration.
 */
package alnovio;

import android.database.DataSetObserver;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWheelAdapter {

	public BaseWheelAdapter() {

	}

	public abstract int getCount();

	public abstract View getItemView(int i);

	public void registerObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList();
		}
		observers.add(observer);
	}

	/**
	 * Unregistering before any registration does nothing, because the list is still null.
	 */
	public void unregisterObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	List observers;
}
