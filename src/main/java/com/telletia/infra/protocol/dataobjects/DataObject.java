/*
 * Base event for the parsed protocol objects. It is an Event of kind DATA, keeps an optional
 * ProtocolMessage2 as its header, and implements Parcelable through a shared DataObjectCreator.
 * All instances share one lazily compiled "_" pattern, set up by every constructor except the
 * marker-only one.
 */
package com.telletia.infra.protocol.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.DataKind;
import alnovio.DataObjectCreator;
import alnovio.Event;
import alnovio.FlagHolder;
import alnovio.ProtocolMessage2;

import java.util.regex.Pattern;

public class DataObject extends Event implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DataObjectCreator();

	public final FlagHolder state = new FlagHolder();

	/**
	 * Static, so it is compiled once on first use and then reused by all instances.
	 */
	private static Pattern separatorPattern;
	
	/**
	 * Stays null for the no-argument and marker-only constructors and wherever subclasses pass
	 * null; getHeader then returns null.
	 */
	private ProtocolMessage2 header;

	public DataObject() {
		super(DataKind.DATA);
		initPattern();
	}

	// Does not initialize the separator pattern
	public DataObject(byte marker) {
		super(DataKind.DATA);
	}

	public DataObject(ProtocolMessage2 header) {
		super(DataKind.DATA);
		this.header = header;
		initPattern();
	}

	/**
	 * The marker argument is not stored; apart from that, this matches the header-only
	 * constructor.
	 */
	public DataObject(ProtocolMessage2 header, byte marker) {
		super(DataKind.DATA);
		this.header = header;
		initPattern();
	}

	private static void initPattern() {
		if (separatorPattern == null) {
		    separatorPattern = Pattern.compile("_");
		}
	}
	
	public final ProtocolMessage2 getHeader(){
		return header;
	}

	
	/**
	 * Every data object reports 2, and the method is final, so subclasses cannot change it.
	 */
	@Override
	public final int getMacroType2() {
		return 2;
	}

    @Override
    public int describeContents() {
        return 0; // needed for Parcelable
    }


    /**
     * Writes no fields, so nothing of this object's state goes into the Parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
