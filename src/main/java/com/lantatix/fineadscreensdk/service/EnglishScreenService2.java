/*
 * Defines a Binder interface for registering and unregistering callbacks and sending string
 * commands across processes. The serving side subclasses the abstract stub, whose onTransact
 * unpacks each incoming call and dispatches it to the subclass's methods. Clients get an
 * implementation from asInterface, which returns the local object when in the same process and
 * otherwise wraps the remote IBinder in the proxy. Proxy and stub must agree on transaction codes
 * 1, 2 and 3, on the order of arguments, and on the DESCRIPTOR token that starts every request.
 */
package com.lantatix.fineadscreensdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.EnglishScreenCallback;

public interface EnglishScreenService2 extends IInterface {

	public void registerCallback(EnglishScreenCallback callback) throws RemoteException;
	
	public void unRegisterCallback(EnglishScreenCallback callback) throws RemoteException;
	
	public void sendCommand(String command) throws RemoteException;

	abstract class EnglishScreenServiceStub extends Binder implements EnglishScreenService2 {
		/**
		 * Written at the head of every request and checked by onTransact; if the two sides use
		 * different strings, enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "com.lantatix.fineadscreensdk.service.IEnglishScreenService";

		public static class EnglishScreenServiceProxy implements EnglishScreenService2 {
			/**
			 * Shared by every proxy and used only when transact reports that the remote did not
			 * handle the code.
			 */
			public static EnglishScreenService2 sDefaultImpl;
			public IBinder remote;

			public EnglishScreenServiceProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public void registerCallback(EnglishScreenCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(EnglishScreenService2.EnglishScreenServiceStub.DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// A true result means the remote handled code 1, and readException then
					// rethrows any exception the stub side reported. The call is forwarded to the
					// default implementation only when transact returns false and a default has
					// been set.
					if (this.remote.transact(1, data, reply, 0) || EnglishScreenServiceStub.getDefaultImpl() == null) {
						reply.readException();
						return;
					} else {
						getDefaultImpl().registerCallback(callback);
						return;
					}
				} finally {
					// Both parcels go back to the pool on every path, including when readException
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			public void unRegisterCallback(EnglishScreenCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(EnglishScreenService2.EnglishScreenServiceStub.DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					if (this.remote.transact(2, data, reply, 0) || EnglishScreenServiceStub.getDefaultImpl() == null) {
						reply.readException();
						return;
					} else {
						getDefaultImpl().unRegisterCallback(callback);
						return;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void sendCommand(String command) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(EnglishScreenService2.EnglishScreenServiceStub.DESCRIPTOR);
					data.writeString(command);
					if (this.remote.transact(3, data, reply, 0) || EnglishScreenServiceStub.getDefaultImpl() == null) {
						reply.readException();
					} else {
						getDefaultImpl().sendCommand(command);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return EnglishScreenService2.EnglishScreenServiceStub.DESCRIPTOR;
			}
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * attachInterface lets queryLocalInterface find this object, so asInterface returns it
		 * directly in the same process instead of building a proxy.
		 */
		public EnglishScreenServiceStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A local binder whose interface matches is cast and returned.
		 * Any other binder, such as one from another process, is wrapped in a new proxy.
		 */
		public static EnglishScreenService2 asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface == null || !(queryLocalInterface instanceof EnglishScreenService2)) {
				return new EnglishScreenServiceProxy(iBinder);
			}
			return (EnglishScreenService2) queryLocalInterface;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != 1) {
				if (code != 2) {
					if (code != 3) {
						// This is IBinder.INTERFACE_TRANSACTION, which is answered with the
						// descriptor and needs no interface token.
						if (code != 1598968902) {
							// Any code not handled above goes to Binder's default handling.
							return super.onTransact(code, data, reply, flags);
						}
						reply.writeString(DESCRIPTOR);
						return true;
					}
					// enforceInterface must run before the arguments are read, because the token
					// comes first in the parcel.
					data.enforceInterface(DESCRIPTOR);
					sendCommand(data.readString());
					// Writing "no exception" lets the proxy's readException return normally.
					reply.writeNoException();
					return true;
				}
				data.enforceInterface(DESCRIPTOR);
				unRegisterCallback(EnglishScreenCallback.EnglishScreenCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			data.enforceInterface(DESCRIPTOR);
			registerCallback(EnglishScreenCallback.EnglishScreenCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}

		/**
		 * The default can be set only once. Any call made after it is set throws, whatever the
		 * argument. A null argument before that returns false and leaves the default unset.
		 */
		public static boolean setDefaultImpl(EnglishScreenService2 englishScreenService2) {
			if (EnglishScreenServiceProxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			} else if (englishScreenService2 == null) {
				return false;
			} else {
				EnglishScreenServiceProxy.sDefaultImpl = englishScreenService2;
				return true;
			}
		}

		public static EnglishScreenService2 getDefaultImpl() {
			return EnglishScreenServiceProxy.sDefaultImpl;
		}
	}

}
