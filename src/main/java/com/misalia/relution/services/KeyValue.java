/*
 * An immutable key, type and value entry that can be passed across Binder. Each public constructor
 * tags the entry with a type name and stores the value in string form, so a reader interprets
 * value through type. writeToParcel and the Parcel constructor handle the three strings in the
 * same order, and CREATOR relies on that.
 */
package com.misalia.relution.services;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class KeyValue implements Parcelable {

	public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {

		@Override
		public KeyValue createFromParcel(final Parcel source) {
			return new KeyValue(source);
		}

		@Override
		public KeyValue[] newArray(final int size) {
			return new KeyValue[size];
		}

	};

	private final String key;
	private final String type;
	private final String value;


	public KeyValue(final String key, final boolean value) {
		this.key = key;
		this.type = "boolean";
		// Example: KeyValue("k", true) stores type "boolean" and value "true".
		this.value = String.valueOf(value);
	}

	/**
	 * Uses the key as the map key, so an entry already under that key is replaced.
	 */
	void putInto(final Map map) {
		map.put(this.key, this);
	}

	/** Entries are equal when key, type and value are. */
	@Override
	public boolean equals(final Object other) {
		if (!(other instanceof KeyValue)) {
			return false;
		}
		final KeyValue entry = (KeyValue) other;
		// TextUtils.equals treats two nulls as equal; hashCode hashes the same three fields, so
		// equal entries hash alike.
		return TextUtils.equals(key, entry.key) && TextUtils.equals(type, entry.type) && TextUtils.equals(value, entry.value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(key, type, value);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order key, type, value must match the read order in the Parcel constructor.
		dest.writeString(this.key);
		dest.writeString(this.type);
		dest.writeString(this.value);
	}

	public KeyValue(final String key, final int value) {
		this.key = key;
		this.type = "int";
		// An int 42 and a long 42 both store "42" but differ in type, so they are not equal.
		this.value = String.valueOf(value);
	}

	public KeyValue(final String key, final long value) {
		this.key = key;
		this.type = "long";
		this.value = String.valueOf(value);
	}

	public KeyValue(final String key, final String value) {
		this.key = key;
		this.type = "String";
		// Null and empty strings both become "", so KeyValue(k, (String) null) equals KeyValue(k,
		// "").
		this.value = TextUtils.isEmpty(value) ? "" : value;
	}

	protected KeyValue(final Parcel in) {
		this.key = in.readString();
		this.type = in.readString();
		this.value = in.readString();
	}
}
