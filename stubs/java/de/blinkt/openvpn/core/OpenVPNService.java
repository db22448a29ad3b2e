// Stand-in for the OpenVPN engine's service (no registry serves it). This build can start no
// tunnel, so there is never a management link to stop one through.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNService extends Service {

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The link to the running tunnel; null, as none runs.
     */
    public OpenVPNManagement getManagement() {
        return null;
    }
}
