/*
 * Timer task that counts heartbeats on the service, logs each new count, and stops the service
 * once the shared VPN interface is null.
 */
package hate.sni.bypasssni;

import java.util.TimerTask;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

class VpnServiceTickTask extends TimerTask {


    final LocalVpnService service;

    VpnServiceTickTask(LocalVpnService service){
        super();
        this.service = service;
    }
    @Override
    public void run() {
        /* Increases heartbeat count on every run */
        service.heartbeatCount++;
        AnalyticsLogger.logVpnHeartbeat(service.getApplicationContext(), service.heartbeatCount);

        // The interface is null, for example after NetworkCheckTask has closed it, so the service
        // stops itself.
        if (LocalVpnService.vpnInterface == null) {
            service.stopSelf();
        }
    }
}
