/*
 * Maps locale keys to texts and renders as one string. toString picks the value for the set
 * locale, else the first non-null value in insertion order, else an empty string, and isEmpty
 * follows that string rather than the map size.
 */
package com.misalia.relution.model.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalizedText extends LinkedHashMap<String, String> implements Parcelable {

	private static final long serialVersionUID = 1L;

	private String locale;

	public LocalizedText() {
		super();
	}

	public static LocalizedText empty() {
		return EMPTY_LOCALIZED_TEXT;
	}
	private static final LocalizedText EMPTY_LOCALIZED_TEXT = new LocalizedText();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A map with entries can still count as empty: with locale "de" mapped to "", toString returns
	 * "", so this returns true.
	 */
	@Override
	public boolean isEmpty() {
		return TextUtils.isEmpty(toString());
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	@Override
	public String toString() {
		final String locale = this.locale;
		if (locale != null) {
			final String value = get(locale);
			if (value != null) {
				return value;
			}
		}

		for (Map.Entry<String, String> entry : entrySet()) {
			final String value = entry.getValue();
			if (value != null) {
				return value;
			}
		}

		return "";
	}

	/**
	 * The locale field is not parcelled, so a copy read from a parcel uses the first-value
	 * fallback until setLocale is called again.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		final int size = size();
		dest.writeInt(size);
		for (Map.Entry<String, String> entry : entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	/**
	 * Pairs are read in written order into a LinkedHashMap, so the first-value fallback picks the
	 * same entry after a round trip, and a repeated key keeps its last value.
	 */
	protected LocalizedText(final Parcel in) {
		super();
		final Map<String, String> m = new LinkedHashMap<String, String>();
		final int size = in.readInt();
		for (int i = 0; i < size; i++) {
			m.put(in.readString(), in.readString());
		}
		super.putAll(m);
	}

	public static final Creator<LocalizedText> CREATOR = new Creator<LocalizedText>() {
		@Override
		public LocalizedText createFromParcel(final Parcel in) {
			return new LocalizedText(in);
		}

		@Override
		public LocalizedText[] newArray(int size) {

			return new LocalizedText[size];
		}
	};
}
