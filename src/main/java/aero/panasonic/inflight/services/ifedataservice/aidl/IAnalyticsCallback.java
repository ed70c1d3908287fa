/*
 * Defines a one-way Binder callback that another process uses to report how an analytics request
 * ended: either a result Bundle or an error code with a message. The sender holds a Proxy from
 * Stub.asInterface, and the Proxy packs each call into a Parcel and sends it with a numbered
 * transaction code. In the receiving process, Stub.onTransact checks the interface token, unpacks
 * the fields in the order they were written and calls the matching abstract method on the concrete
 * subclass.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAnalyticsCallback extends IInterface {

	public abstract void onAnalyticsSuccess(Bundle response) throws RemoteException;
	public abstract void onAnalyticsError(int errorCode, String message) throws RemoteException;

	public static abstract class Stub extends Binder implements IAnalyticsCallback {
		private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback";

		/**
		 * The codes resolve to 1 and 2. The Proxy and onTransact must use the same code and the
		 * same field order for each method.
		 */
		static final int TRANSACTION_onAnalyticsSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onAnalyticsError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so a
			// caller in the same process gets the object itself instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local Stub is returned as is, so its calls are plain method
		 * calls. Any other binder is wrapped in a Proxy that marshals every call.
		 */
		public static IAnalyticsCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAnalyticsCallback))) {
				return ((IAnalyticsCallback) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onAnalyticsSuccess: // 0x1
				data.enforceInterface(DESCRIPTOR);
				final Bundle bundle;
				
				// The sender writes 1 before a present Bundle and 0 for null. A 0 here passes null
				// to onAnalyticsSuccess and reads nothing more.
				if((data.readInt() != 0))
				{
					bundle = Bundle.CREATOR.createFromParcel(data);
				}
				else
				{
					bundle = null;
				}
				
				this.onAnalyticsSuccess(bundle);
				return true;
			case TRANSACTION_onAnalyticsError: // 0x2
				data.enforceInterface(DESCRIPTOR);
				// For example, onAnalyticsError(5, "x") arrives as the int 5 followed by the
				// string "x". Reading the string first would garble both values.
				final int errorCode     = data.readInt();
				final String errorMessage   = data.readString();
				this.onAnalyticsError(errorCode, errorMessage);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAnalyticsCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onAnalyticsSuccess(Bundle response) throws RemoteException { 
				Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if(response != null)
					{
						_data.writeInt(1);
						response.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}

					// FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
					// anything its implementation throws never reaches this caller.
					mRemote.transact(TRANSACTION_onAnalyticsSuccess, _data, null,IBinder.FLAG_ONEWAY);
				} 
				finally
				{
					// Recycling in finally returns the pooled Parcel to the pool even when
					// transact throws RemoteException.
					_data.recycle();
				}

			}
			
			@Override
			public void onAnalyticsError(int errorCode, String message) throws RemoteException { 
				Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					_data.writeString(message);

					mRemote.transact(TRANSACTION_onAnalyticsError, _data, null,IBinder.FLAG_ONEWAY);
				} 
				finally
				{
					_data.recycle();
				}

			}
		}
	}
}
