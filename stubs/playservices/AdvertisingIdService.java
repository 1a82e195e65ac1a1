// Stand-in for Google Play services' advertising-id service (ad services are not rebuilt): a
// binder that answers the id call (transaction 1) with an id made once per install and kept in
// the app's preferences.
package playservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Binder {
    private final Context context;

    public AdvertisingIdService(Context context) {
        this.context = context;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) return super.onTransact(code, data, reply, flags);
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        SharedPreferences preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        if (!preferences.contains("id")) preferences.edit().putString("id", UUID.randomUUID().toString()).commit();
        reply.writeNoException();
        reply.writeString(preferences.getString("id", null));
        return true;
    }
}
