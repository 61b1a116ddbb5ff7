/*
 * Binder interface for delivering one KeyValue change to another process, with both ends of the
 * call. asInterface returns the local implementation for an in-process binder and otherwise wraps
 * the binder in a proxy. The proxy writes the interface token and a presence-marked value; the
 * stub's onTransact verifies the token, rebuilds the value and calls onValueChanged. Its
 * descriptor differs from IKeyValueService's, so both ends must agree on this one.
 */
package com.misalia.relution.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface KeyValueCallback extends IInterface {

	void onValueChanged(final KeyValue value) throws RemoteException;

	abstract class KeyValueCallbackStub extends Binder implements KeyValueCallback {

		public KeyValueCallbackStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			// Only call-range codes carry the interface token, so system codes are not checked.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface(DESCRIPTOR);
			}

			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}

				case TRANSACTION_onValueChanged: {
					// Reads what the proxy wrote: marker 0 for a null value, otherwise 1 and the
					// value's fields.
					final KeyValue value = (0 != data.readInt()) ? KeyValue.CREATOR.createFromParcel(data) : null;
					this.onValueChanged(value);
					reply.writeNoException();
					return true;
				}
			}

			return super.onTransact(code, data, reply, flags);
		}

		public static KeyValueCallback asInterface(final IBinder binder) {
			if (null == binder) {
				return null;
			}

			// A non-null local interface means the binder lives in this process, and calls then go
			// straight to the implementation without parcels.
			final IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
			if (null != iinterface && iinterface instanceof KeyValueCallback) {
				return (KeyValueCallback)iinterface;
			}
			return new KeyValueCallbackProxy(binder);
		}


		/**
		 * Client side of the callback: turns onValueChanged into a transaction on the remote
		 * binder.
		 */
		private static class KeyValueCallbackProxy implements KeyValueCallback {

			private IBinder remote;


			KeyValueCallbackProxy(final IBinder remote) {
				this.remote = remote;
			}


			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onValueChanged(final KeyValue value) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the marker 1 plus the fields, or 0 for null, which the stub's reader
					// expects.
					KeyValueCallbackHelper.writeParcelable(_data, value, 0);
					// Flags 0 make this a blocking call that waits for the reply.
					this.remote.transact(TRANSACTION_onValueChanged, _data, _reply, 0);
					// Rethrows an exception the other side wrote into the reply instead of
					// writeNoException.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws RemoteException.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		private static final java.lang.String DESCRIPTOR = "com.misalia.relution.services.IKeyValueCallback";

		/**
		 * Must match the number the stub's switch expects; it is the first call code.
		 */
		private static final int TRANSACTION_onValueChanged = (FIRST_CALL_TRANSACTION + 0);

	}

	abstract class KeyValueCallbackHelper {

		static void writeParcelable(final Parcel out, final Parcelable value, final int flag) {
			writeParcelableNullable(out, value, flag);
		}

		private static void writeParcelableNullable(final Parcel out, final Parcelable value, final int flag) {
			if (value != null) {
				out.writeInt(1);
				value.writeToParcel(out, flag);
			} else {
				out.writeInt(0);
			}
		}
	}
}
