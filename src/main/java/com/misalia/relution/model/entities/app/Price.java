/*
 * Defines a Gson-mapped price that can be passed through an Android Parcel. The price is a value
 * and a currency code. empty() hands out one shared zero-value price with no currency.
 */
package com.misalia.relution.model.entities.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable {

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<Price> CREATOR = new PriceCreator();

	private static Price sDefaultPrice;

	@SerializedName("value")
	@Expose
	private final double value;
	@SerializedName("currencyCode")
	@Expose
	private final String currencyCode;


	/**
	 * The instance is created on first call and reused afterwards, with value 0 and a null
	 * currency code.
	 */
	public static Price empty() {
		if (sDefaultPrice == null) {
			sDefaultPrice = new Price();
		}
		return sDefaultPrice;
	}


	public String getCurrencyCode() {
		return currencyCode;
	}

	public double getValue() {
		return value;
	}

	@Override
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeDouble(value);
		dest.writeString(currencyCode);
	}


	private Price() { 
		this.value = 0d;
		this.currencyCode = null;
	}

	private Price(final Parcel source) {
		this.value = source.readDouble();
		this.currencyCode = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public static class PriceCreator implements Parcelable.Creator<Price> {
		@Override
		public Price createFromParcel(final Parcel source) {
			return new Price(source);
		}
		@Override
		public Price[] newArray(final int size) {
			return new Price[size];
		}
	}
}
