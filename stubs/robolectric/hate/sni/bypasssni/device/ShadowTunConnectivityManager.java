/*
 * Lists one VPN network, id 4242, beside Robolectric's others only while ShadowTunBuilder's
 * descriptor is valid, where Android reports the system's actual VPN state.
 */
package hate.sni.bypasssni.device;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the system's view of the TUN device: a VPN network is listed while the descriptor
 * that ShadowTunBuilder handed out is open, as on a phone.
 */
@Implements(ConnectivityManager.class)
public class ShadowTunConnectivityManager extends ShadowConnectivityManager {
    private static final Network VPN = ShadowNetwork.newInstance(4242);

    @Implementation
    @Override
    protected Network[] getAllNetworks() {
        removeNetwork(VPN);
        if (ShadowTunBuilder.device != null && ShadowTunBuilder.device.getFileDescriptor().valid()) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
            addNetwork(VPN, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
            setNetworkCapabilities(VPN, capabilities);
        }
        return super.getAllNetworks();
    }
}
