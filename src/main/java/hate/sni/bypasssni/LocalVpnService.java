/*
 * Runs the device VPN. Each start command without a true "stop" extra first tears down any live
 * session silently. It then builds a new interface, takes the DNS address from the current
 * profile, passes the interface's descriptor to the SniperCoreWrapper tunnel and schedules two
 * periodic tasks. The static running flag and vpnInterface are shared with callers through
 * isRunning. shutdown checks running, so stop, revoke and destroy can all arrive without closing
 * anything twice. Every state change reaches the screens as two local broadcasts: the named
 * action, then a status intent.
 */
package hate.sni.bypasssni;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.core.SniperCoreWrapper;

/**
 * The local VPN: routes all traffic but the excluded apps through the core's tunnel with the DNS
 * the user chose, and tells the screens its state. An intent with extra "stop" true stops it; any
 * other start (re)builds the interface.
 */
public final class LocalVpnService extends VpnService {
    /**
     * Set to whatever establish() returns, which may be null. shutdown closes it and sets it back
     * to null.
     */
    public static ParcelFileDescriptor vpnInterface;
    /**
     * Set only after the core has started and cleared first in shutdown. volatile so isRunning
     * sees the latest write from any thread.
     */
    private static volatile boolean running;
    public SniperCoreWrapper tunnel;
    /**
     * Reset to zero at each successful build. It is public, and each scheduled task is given this
     * service.
     */
    public long heartbeatCount;
    private Timer timer;
    /**
     * Wall-clock start of the current session. shutdown logs now minus this value as the session
     * length.
     */
    private long startTime;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Closes each non-null entry in turn. An IOException from one entry is printed and the loop
     * moves on to the next.
     */
    public static void closeStreams(Closeable[] streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system delivers when restarting a sticky service, falls through to
        // the rebuild path.
        if (intent != null && intent.getBooleanExtra("stop", false)) {
            shutdown("OFF");
            stopSelf();
            return START_NOT_STICKY;
        }
        // Silent teardown comes first, so a second start rebuilds from the current settings rather
        // than adding a second interface. No broadcast is sent here because a new state follows.
        shutdown(null);
        try {
            establishTunnel();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // running is still false if establish() returned null or an IOException was thrown. The
        // service then reports stopped and ends itself.
        if (!running) {
            sendState("LocalVpnStopped");
            stopSelf();
        }
        return START_STICKY;
    }

    private void establishTunnel() throws IOException {
        String dns;
        // Only the pro profile name uses the stored endpoint. Any other profile picks by DNS
        // index: index 1 selects the first literal and every other value selects the second.
        if ("sniper_pro.snp".equals(SniperPrefs.getCurrentProfile(this))) {
            dns = SniperPrefs.getDnsEndpoint(this);
        } else {
            dns = SniperPrefs.getDnsIndex(this) == 1 ? "1.1.1.1" : "8.8.8.8";
        }
        Builder builder = new Builder();
        builder.setSession(getString(R.string.app_name));
        // A single /32 address plus the /0 route sends all IPv4 traffic of apps that are not
        // excluded into the interface.
        builder.addAddress(InetAddress.getByName("10.111.0.2"), 32);
        builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
        builder.addDnsServer(InetAddress.getByName(dns));
        // Excluded apps bypass the VPN. A package not installed on the device throws
        // NameNotFoundException and is skipped, so one stale entry does not abort the build.
        for (String packageName : SniperPrefs.getDefaultExcludedApps(this)) {
            try {
                builder.addDisallowedApplication(packageName);
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // Only installed apps can be left out
            }
        }
        // establish() returns null when the app is not prepared as the VPN. In that case nothing
        // is started and running stays false.
        vpnInterface = builder.establish();
        if (vpnInterface == null) {
            return;
        }
        tunnel = new SniperCoreWrapper();
        // The core receives the raw descriptor and the same DNS address that the interface
        // advertises.
        tunnel.StartService(vpnInterface.getFd(), dns);
        // running becomes true only after StartService, so shutdown only stops a tunnel that was
        // started.
        running = true;
        startTime = System.currentTimeMillis();
        heartbeatCount = 0;
        timer = new Timer();
        // Both tasks receive this service and share one timer thread. The tick runs every 600000
        // ms (10 minutes) and the network check every 10000 ms, and each first fires after one
        // full period.
        timer.schedule(new VpnServiceTickTask(this), 600000L, 600000L);
        timer.schedule(new NetworkCheckTask(this), 10000L, 10000L);
        AnalyticsLogger.logVpnStart(this);
        // sendState reads running, which is already true here, so the status extra says RUNNING.
        sendState("ON");
    }

    /**
     * Stops the tunnel and closes the interface once; state null stays silent (a rebuild).
     */
    private synchronized void shutdown(String state) {
        // This guard makes repeated calls harmless, because onStartCommand, onRevoke and onDestroy
        // may each arrive after the session is already down.
        if (!running) {
            return;
        }
        running = false;
        // The timer is cancelled before the tunnel stops, so no tick or network check runs against
        // a tunnel being torn down.
        timer.cancel();
        if (tunnel != null) {
            tunnel.StopService();
        }
        if (vpnInterface != null) {
            closeStreams(new Closeable[]{vpnInterface});
            vpnInterface = null;
        }
        AnalyticsLogger.logVpnStop(this, System.currentTimeMillis() - startTime);
        if (state != null) {
            sendState(state);
        }
    }

    /**
     * Sends the given action, then a broadcast_vpn_status intent whose Status extra mirrors
     * running at the moment of the call. For example, after shutdown("OFF") listeners receive OFF
     * and then STOPPED.
     */
    private void sendState(String action) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(new Intent(action));
        Intent status = new Intent("broadcast_vpn_status");
        status.putExtra("Status", running ? "RUNNING" : "STOPPED");
        broadcastManager.sendBroadcast(status);
    }

    @Override
    public void onRevoke() {
        // The system calls this when the VPN permission is taken away, so the session ends and the
        // screens are told.
        shutdown("LocalVpnStopped");
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        shutdown("LocalVpnStopped");
        super.onDestroy();
    }
}
