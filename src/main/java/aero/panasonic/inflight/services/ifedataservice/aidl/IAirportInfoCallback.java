/*
 * Defines a Binder callback that returns airport-information results, with one success call
 * carrying a Bundle and one error call carrying a code and a message. Stub is the receiving side,
 * implemented by the listener: it unpacks incoming transactions and calls the abstract methods.
 * Proxy is the sending side: it marshals the same arguments and issues one-way transactions. Both
 * sides must agree on the descriptor string, the two transaction codes and the order of the
 * written values.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Airport info callbacks
 */
public interface IAirportInfoCallback extends IInterface {

	/**
	 * Called when successful for airport information.
	 * 
	 * @param response
	 *            response bundle
	 */
	public void onAirportInfoSuccess(Bundle response) throws RemoteException;

	/**
	 * Callback fired on encountering error.
	 *
	 * @param errorResponseCode
	 *            error response code
	 * @param errorMessage
	 *            error message
	 */
	public void onAirportInfoError(int errorResponseCode, String errorMessage) throws RemoteException;

	/**
	 * Stub implementation of IAirportInfoCallback
	 */
	public abstract static class Stub extends Binder implements IAirportInfoCallback {
		private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback";
		/**
		 * The codes are FIRST_CALL_TRANSACTION and the value after it. Changing either one breaks
		 * any peer built with the other numbering.
		 */
		static final int TRANSACTION_onAirportInfoSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onAirportInfoError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder in this process yields the Stub object itself through queryLocalInterface, so
		 * calls skip marshalling. Any other binder is wrapped in a Proxy, and a null binder gives
		 * null.
		 */
		public static IAirportInfoCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAirportInfoCallback) {
				return (IAirportInfoCallback) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onAirportInfoSuccess: {
					data.enforceInterface(DESCRIPTOR);
					Bundle response;
					// A leading int of 0 marks a null Bundle, matching the flag that Proxy writes
					// before the bundle.
					if (0 != data.readInt()) {
						response = Bundle.CREATOR.createFromParcel(data);
					} else {
						response = null;
					}
					this.onAirportInfoSuccess(response);
					return true;
				}
				case TRANSACTION_onAirportInfoError: {
					data.enforceInterface(DESCRIPTOR);
					final int errorId = data.readInt();
					final String errorMessage = data.readString();
					this.onAirportInfoError(errorId, errorMessage);
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAirportInfoCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onAirportInfoSuccess(Bundle response) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (response != null) {
						data.writeInt(1);
						response.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// FLAG_ONEWAY with no reply Parcel means transact returns without waiting for
					// the listener to finish.
					mRemote.transact(Stub.TRANSACTION_onAirportInfoSuccess, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the pooled Parcel even when transact throws.
					data.recycle();
				}
			}

			@Override
			public void onAirportInfoError(int errorId, String errorMessage) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(errorId);
					data.writeString(errorMessage);
					mRemote.transact(Stub.TRANSACTION_onAirportInfoError, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

}
