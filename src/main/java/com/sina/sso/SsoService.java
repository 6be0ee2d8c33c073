/*
 * Binder IPC interface with two calls, each returning a String. Stub is the service side:
 * onTransact reads a call code, checks the interface token, runs the local getToken or getUid, and
 * writes a no-exception marker followed by the string. Proxy is the client side: it writes the
 * token, sends the matching code and reads the reply in the same order. asInterface returns the
 * object itself when the binder is local to the process, and a Proxy otherwise.
 */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SsoService extends IInterface {
    String getToken() throws RemoteException;

    String getUid() throws RemoteException;

    public static abstract class Stub extends Binder implements SsoService {
        /**
         * Both sides must use the same descriptor; proxies write it as the token, and onTransact
         * rejects data whose token differs.
         */
        private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
        /**
         * Proxy and the onTransact switch use the literals 1 and 2, so these constants must keep
         * those values.
         */
        static final int TRANSACTION_getToken = 1;
        static final int TRANSACTION_getUid = 2;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object, which is
            // how asInterface skips the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        private static class Proxy implements SsoService {
            private IBinder remote;

            Proxy(IBinder remoteBinder) {
                this.remote = remoteBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first, since the receiving side checks it before reading
                    // anything else.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    // Both parcels return to the pool even when transact or a read throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getUid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static SsoService asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder yields null, so callers must check the result.
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // With no local SsoService object registered under the descriptor, calls go through a
            // Proxy that marshals them over the binder.
            if (iin == null || !(iin instanceof SsoService)) {
                return new Proxy(obj);
            }
            return (SsoService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws if the caller's token is not this descriptor, so no method runs for a
                    // mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getToken();
                    // Written before the string, so the proxy's readException finds it first.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = getUid();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 1598968902:
                    // For this code the reply holds only the descriptor, with no token check and
                    // no exception marker.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
