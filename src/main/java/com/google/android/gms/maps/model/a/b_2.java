package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the remote IMarkerDelegate. a compares against another marker delegate, and
 * h returns an int computed by the remote side.
 */
public interface b_2 extends IInterface {
    boolean a(b_2 other) throws RemoteException;

    int h() throws RemoteException;

    public abstract static class a_2 extends Binder implements b_2 {
        /**
         * A null binder gives null. A same-process object that already implements b_2 is returned
         * directly, and anything else goes through the proxy.
         */
        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
                return (b_2) (local != null && local instanceof b_2 ? (b_2) local : new b_2.a_2.a_3(binder));
            }
        }

        // Forwards calls to the remote binder.
        private static class a_3 implements b_2 {
            private IBinder a;

            a_3(IBinder binder) {
                this.a = binder;
            }

            @Override
            public boolean a(b_2 other) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IMarkerDelegate");
                    // A null other is sent as a null binder rather than failing here.
                    data.writeStrongBinder(other != null ? other.asBinder() : null);
                    // Transaction codes 16 here and 17 in h must match the numbering the remote
                    // implementation dispatches on.
                    this.a.transact(16, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }

            @Override
            public int h() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IMarkerDelegate");
                    this.a.transact(17, data, reply, 0);
                    // Rethrows a remote exception instead of returning a bogus int.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
