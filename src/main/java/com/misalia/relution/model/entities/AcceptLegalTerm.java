/*
 * Represents the acceptance of a legal term as a JSON-mapped request. It copies the term's type
 * and version, fixes the action, and can be passed between components as a Parcelable.
 */
package com.misalia.relution.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptLegalTerm implements Parcelable {

	@Expose
	@SerializedName("action")
	private final String action;

	@Expose
	@SerializedName("type")
	private final String type;

	@Expose
	@SerializedName("version")
	private final long version;

	/**
	 * The term must be non-null, since its type and version are read from it without a check.
	 */
	public AcceptLegalTerm(final LegalTerm legalTerm) {
		type = legalTerm.getType();
		version = legalTerm.getVersion();
		action = "ACCEPT";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes type, version and action in this order, and the parcel constructor reads them in the
	 * same order, so the two must change together.
	 */
	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(type);
		out.writeLong(version);
		out.writeString(action);
	}

	private AcceptLegalTerm(final Parcel in) {
		type = in.readString();
		version = in.readLong();
		action = in.readString();
	}

	public static final Creator<AcceptLegalTerm> CREATOR = new Creator<AcceptLegalTerm>() {
		@Override
		public AcceptLegalTerm createFromParcel(final Parcel in) {
			return new AcceptLegalTerm(in);
		}

		@Override
		public AcceptLegalTerm[] newArray(int size) {

			return new AcceptLegalTerm[size];
		}
	};

}
