package com.misalia.relution.model.entities.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import utils.AppUtils;

/**
 * Models a public store app matched by id. It holds name, icon, price and country, is mapped by
 * Gson and can be passed through an Android Parcel. Equality and hashCode both use only id, so two
 * entries with the same id are equal even if their other fields differ.
 */
public class PublicApp implements Parcelable {

	public static final Parcelable.Creator<PublicApp> CREATOR = new PublicAppCreator();

	@SerializedName("id")
	@Expose
	private final String id;
	@SerializedName("name")
	@Expose
	private final String displayName;
	@SerializedName("iconUrl")
	@Expose
	private final String iconUrl;
	@SerializedName("price")
	@Expose
	private final Price price;
	@SerializedName("countryCode")
	@Expose
	private final String countryCode;

	/**
	 * The price defaults to the shared Price.empty() instance instead of null.
	 */
	protected PublicApp() {
		this.id = null;
		this.displayName = null;
		this.iconUrl = null;
		this.price = Price.empty();
		this.countryCode = null;
	}


	@Override
	public boolean equals(final Object object) {
		// A null id equals only another null id, through AppUtils.isEqual.
		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		if (object instanceof PublicApp) {
			return AppUtils.isEqual(((PublicApp) object).id, id);
		}

		return false;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIdentifier() {
		return id;
	}

	public Price getPrice() {
		return price;
	}

	/**
	 * Hashes id only, matching equals. A null id hashes to 0, as after the
	 * no-arg constructor.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(displayName);
		dest.writeString(iconUrl);
		dest.writeString(countryCode);
		dest.writeParcelable(price, 0);
	}


	protected PublicApp(final Parcel source) {
		this.id = source.readString();
		this.displayName = source.readString();
		this.iconUrl = source.readString();
		this.countryCode = source.readString();
		// The Price class loader is passed so the nested Parcelable can be resolved when reading.
		this.price = source.readParcelable(Price.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static class PublicAppCreator implements Parcelable.Creator<PublicApp> {
		@Override
		public PublicApp createFromParcel(final Parcel source) {
			return new PublicApp(source);
		}
		@Override
		public PublicApp[] newArray(final int size) {
			return new PublicApp[size];
		}
	}
}
