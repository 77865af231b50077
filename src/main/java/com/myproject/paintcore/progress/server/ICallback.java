/*
 * Binder interface by which a service process sends string notifications back to a client through
 * onDone and onMessage. Stub is the receiving side, which a client subclasses and hands over as a
 * binder. asInterface returns the local Stub when the object lives in the same process, and
 * otherwise wraps the binder in a Proxy that turns each call into a parcel. Proxy sends both calls
 * one-way, so the sender does not wait and gets no reply. Default offers methods that do nothing.
 */
package com.myproject.paintcore.progress.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    public void onDone(String message) throws RemoteException;

    public void onMessage(String message) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.myproject.paintcore.progress.server.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static ICallback asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A null local interface means the binder belongs to another process, so calls must go
            // through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICallback)) {
                return new Proxy(iBinder);
            }
            return (ICallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String onMessage;
            // Code 1 runs onDone, code 2 runs onMessage, and INTERFACE_TRANSACTION answers with
            // the descriptor; any other code goes to Binder. These numbers must match the ones
            // Proxy passes to transact.
            if (i != 1) {
                if (i != 2) {
                    if (i != INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                onMessage = parcel.readString();
                onMessage(onMessage);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onMessage = parcel.readString();
            onDone(onMessage);
            return true;
        }

        private static class Proxy implements ICallback {
            /**
             * Static fallback shared by all proxies of this interface, used only when transact
             * returns false.
             */
            public static ICallback sDefaultImpl;
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onDone(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    // Flag 1 is FLAG_ONEWAY with a null reply parcel, so transact returns without
                    // waiting for the receiver. If it returns false and a default is set, the same
                    // call goes to that default instead.
                    if (!this.remote.transact(1, obtain, null, 1)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDone(str);
                            return;
                        }
                    }
                } finally {
                    // The data parcel goes back to the pool on every path, including the early
                    // return.
                    obtain.recycle();
                }
            }

            @Override
            public void onMessage(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (!this.remote.transact(2, obtain, null, 1)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onMessage(str);
                            return;
                        }
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    public static class Default implements ICallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDone(String str) throws RemoteException {
        }

        @Override
        public void onMessage(String str) throws RemoteException {
        }
    }
}
