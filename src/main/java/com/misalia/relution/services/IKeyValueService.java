/*
 * Declares a Binder interface for reading key-value entries and registering per-key change
 * callbacks, together with the server-side stub that unmarshals incoming calls.
 * KeyValueServiceStub.onTransact checks the interface token, dispatches on the transaction code to
 * the abstract methods and writes each result into the reply. It writes results through
 * KeyValueServiceHelper, which prefixes every parcelable with a 1/0 presence marker and every list
 * with its size, or -1 for null. Callers in other processes must use the same DESCRIPTOR and
 * transaction numbers.
 */
package com.misalia.relution.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IKeyValueService extends IInterface {

	List getAllEntries();

	KeyValue getEntry(final String key);

	String[] getKeys();

	void registerCallback(final String key, final KeyValueCallback callback);

	abstract class KeyValueServiceStub extends Binder implements IKeyValueService {

		public KeyValueServiceStub() {
			// Attaching the interface lets queryLocalInterface return this object to callers in
			// the same process, so their calls skip marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			// Only call-range codes carry an interface token; system codes such as
			// INTERFACE_TRANSACTION do not, so enforcing the token on them would reject valid
			// queries.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}

			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}

				case TRANSACTION_getKeys: {
					final String[] result = this.getKeys();
					reply.writeNoException();
					reply.writeStringArray(result);
					return true;
				}

				case TRANSACTION_getAllEntries: {
					final List result = this.getAllEntries();
					reply.writeNoException();
					// Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE and marks the entries
					// as return values.
					KeyValueServiceHelper.writeParcelableList(reply, result, 1);
					return true;
				}

				case TRANSACTION_getEntry: {
					final KeyValue result = this.getEntry(data.readString());
					reply.writeNoException();
					KeyValueServiceHelper.writeParcelableItem(reply, result, 1);
					return true;
				}

				case TRANSACTION_registerCallback: {
					// The callback binder is wrapped through asInterface, so a null binder
					// registers a null callback and an in-process one is used directly.
					this.registerCallback(data.readString(), KeyValueCallback.KeyValueCallbackStub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
			}

			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}


		static final int TRANSACTION_getAllEntries = FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_getEntry = FIRST_CALL_TRANSACTION + 2;

		/**
		 * Offsets 0 to 3 fix the wire numbering of getKeys, getAllEntries, getEntry and
		 * registerCallback; changing them breaks every client built against the old numbers.
		 */
		static final int TRANSACTION_getKeys = FIRST_CALL_TRANSACTION + 0;

		static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 3;

	}

	abstract class KeyValueServiceHelper {

		static void writeParcelableList(final Parcel out, final List list, final int flag) {
			writeParcelableListInternal(out, list, flag);
		}

		static void writeParcelableItem(final Parcel out, final Parcelable value, final int flag) {
			writeParcelableInternal(out, value, flag);
		}


		private static void writeParcelableListInternal(final Parcel out, final List list, final int flag) {
			// Example: a two-entry list is written as 2, then 1 plus fields for each entry; a null
			// list is just -1. Elements that are not Parcelable throw ClassCastException.
			if (list == null)
				out.writeInt(-1);
			else {
				final int N = list.size();
				int i = 0;
				out.writeInt(N);
				while (i < N) {
					writeParcelableInternal(out, (Parcelable)list.get(i), flag);
					i++;
				}
			}
		}

		/**
		 * A null element or result is written as a single 0 with no fields.
		 */
		private static void writeParcelableInternal(final Parcel out, final Parcelable value, final int flag) {
			if (value != null) {
				out.writeInt(1);
				value.writeToParcel(out, flag);
			} else {
				out.writeInt(0);
			}
		}
	}


	java.lang.String DESCRIPTOR = "com.misalia.relution.services.IKeyValueService";
}
