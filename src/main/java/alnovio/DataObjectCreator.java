/*
 * A Parcelable creator that reads nothing from the Parcel; createFromParcel returns a new
 * no-argument DataObject and newArray a DataObject array of the given size.
 */
package alnovio;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletia.infra.protocol.dataobjects.DataObject;

public final class DataObjectCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {

		return new DataObject();
	}

	@Override
	public final Object[] newArray(int size) {
		return new DataObject[size];
	}

}
