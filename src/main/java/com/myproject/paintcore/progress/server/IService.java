/*
 * Binder interface by which a client drives a remote task service. The client can register and
 * unregister an ICallback for notifications, start a task from six ints, a string and an int, and
 * remove a task by string. Stub.onTransact unpacks each call and dispatches it to the methods a
 * service subclass implements. Proxy packs the same arguments in the same order, waits for the
 * reply and rethrows any exception the service wrote. Callbacks travel as binders, so the service
 * receives an ICallback proxy that reaches the client's ICallback.Stub. Default does nothing on
 * each call.
 */
package com.myproject.paintcore.progress.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService extends IInterface {
    public void registerCallback(ICallback iCallback) throws RemoteException;

    public void removeTask(String str) throws RemoteException;

    public void startTask(int i, int i2, int i3, int i4, int i5, int i6, String str, int i7) throws RemoteException;

    public void unregisterCallback(ICallback iCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IService {
        private static final String DESCRIPTOR = "com.myproject.paintcore.progress.server.IService";
        /**
         * Code 1 is unregisterCallback and code 2 is registerCallback; only 3 and 4 have named
         * constants. onTransact and Proxy must use the same numbers.
         */
        static final int TRANSACTION_removeTask = 4;
        static final int TRANSACTION_startTask = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IService asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            // In the same process the Stub itself is returned, so calls become direct Java calls
            // with no parceling.
            queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IService)) {
                return new Proxy(iBinder);
            }
            return (IService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Each branch first checks the interface token, which throws SecurityException on a
            // different descriptor, and ends with writeNoException so that the proxy's
            // readException finds a clean reply.
            if (i != 1) {
                if (i != 2) {
                    if (i != TRANSACTION_startTask) {
                        if (i != TRANSACTION_removeTask) {
                            if (i != INTERFACE_TRANSACTION) {
                                return super.onTransact(i, parcel, parcel2, i2);
                            }
                            parcel2.writeString(DESCRIPTOR);
                            return true;
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        removeTask(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the six readInt calls fill i
                    // to i6 in the order Proxy wrote them. Moving the readString would shift every
                    // later value.
                    startTask(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                // readStrongBinder returns the client's binder, and asInterface turns it into an
                // ICallback proxy, or into null when the client sent none.
                registerCallback(ICallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            unregisterCallback(ICallback.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }

        private static class Proxy implements IService {
            /**
             * Static fallback shared by all proxies, used only when transact returns false.
             */
            public static IService sDefaultImpl;
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void registerCallback(ICallback iCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which becomes a null ICallback on
                    // the service side.
                    obtain.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    // Flag 0 makes the call wait for the reply. When transact succeeds, or when no
                    // default is set, readException rethrows any exception the service wrote. A
                    // false return with a default set forwards the call to that default instead.
                    if (this.remote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(iCallback);
                    }
                } finally {
                    // Both parcels go back to the pool on every path, the reply first.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void removeTask(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (this.remote.transact(Stub.TRANSACTION_removeTask, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().removeTask(str);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void startTask(int i, int i2, int i3, int i4, int i5, int i6, String str, int i7) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The write order must mirror the reads in onTransact: token, six ints, the
                    // string, then the last int.
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeInt(i3);
                    obtain.writeInt(i4);
                    obtain.writeInt(i5);
                    obtain.writeInt(i6);
                    obtain.writeString(str);
                    obtain.writeInt(i7);
                    if (this.remote.transact(Stub.TRANSACTION_startTask, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().startTask(i, i2, i3, i4, i5, i6, str, i7);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterCallback(ICallback iCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    // Unregister uses code 1 and register uses code 2, the reverse of their
                    // declaration order; onTransact maps them the same way.
                    if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterCallback(iCallback);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Does nothing on each call, and asBinder returns null because no binder stands behind it.
     */
    public static class Default implements IService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(ICallback iCallback) throws RemoteException {
        }

        @Override
        public void removeTask(String str) throws RemoteException {
        }

        @Override
        public void startTask(int i, int i2, int i3, int i4, int i5, int i6, String str, int i7) throws RemoteException {
        }

        @Override
        public void unregisterCallback(ICallback iCallback) throws RemoteException {
        }
    }
}
