/*
 * Timer task that checks whether any network the system knows reports the VPN transport. If none
 * does, or the check throws, it stops the tunnel, closes and clears the shared VPN interface, and
 * stops the service.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.Closeable;
import java.util.TimerTask;

class NetworkCheckTask extends TimerTask {



    final LocalVpnService service;

    NetworkCheckTask(LocalVpnService service){
        super();
        this.service = service;
    }
    @Override
    public void run() {
        ConnectivityManager connectivityManager = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isVpnOn = false;
        try {
            // getAllNetworks may return null, which is treated the same as no VPN network.
            Network[] networks = connectivityManager.getAllNetworks();
            if(networks != null){
                for(Network network : networks){
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                    if(caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        isVpnOn = true;
                        break;
                    }
                }
            }

        } catch (Exception ignored) {
            // Any failure while querying counts as the VPN being off, so the service shuts down.
            isVpnOn = false;
        }

        if(!isVpnOn){
            // tunnel may not exist yet, so it is stopped only when set.
            if(service.tunnel != null) {
                service.tunnel.StopService();
            }
            if(LocalVpnService.vpnInterface != null){
                LocalVpnService.closeStreams(new Closeable[]{LocalVpnService.vpnInterface});

                // Clearing the static field after closing lets other checks, such as
                // VpnServiceTickTask, see the interface as gone.
                LocalVpnService.vpnInterface = null;
            }
            service.stopSelf();
        }

    }

}
