package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import c.b.a.a.a.i;

/**
 * Binder interface for the remote IBitmapDescriptorFactoryDelegate; b takes one int and returns
 * the binder the remote side replies with, wrapped as i.
 */
public interface a_2 extends IInterface {
    i b(int value) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {
        /**
         * A null binder gives null. A same-process object that already implements a_2 is returned
         * directly, and anything else is wrapped in the forwarding proxy.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
                return (a_2) (local != null && local instanceof a_2 ? (a_2) local : new a_2.a_3.a_4(binder));
            }
        }

        // Forwards calls to the remote binder.
        private static class a_4 implements a_2 {
            private IBinder a;

            a_4(IBinder binder) {
                this.a = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }

            @Override
            public i b(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                i result;
                try {
                    // The token must equal the descriptor the remote side checks, or it rejects
                    // the call.
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
                    data.writeInt(value);
                    this.a.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the reply is read.
                    reply.readException();
                    result = i.a_2.a(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
