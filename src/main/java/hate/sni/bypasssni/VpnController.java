package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

/**
 * Starts, stops and restarts LocalVpnService for the tile and the always-on broadcast, recording
 * the user's choice the way MainActivity does.
 */
public final class VpnController {
    public enum VpnToggleSource { TILE, ALWAYS_ON_VPN }

    public static void startVpn(Context ctx, VpnToggleSource source) {
        // Locale.ROOT keeps the label the same in every locale, e.g. ALWAYS_ON_VPN logs as
        // "always_on_vpn".
        AnalyticsLogger.logClickStart(ctx, source.name().toLowerCase(Locale.ROOT));
        SniperPrefs.setVpnServiceOn(ctx, true);
        ctx.startService(new Intent(ctx, LocalVpnService.class));
    }

    public static void stopVpn(Context ctx, VpnToggleSource source) {
        AnalyticsLogger.logClickStop(ctx, source.name().toLowerCase(Locale.ROOT));
        SniperPrefs.setVpnServiceOn(ctx, false);
        Intent intent = new Intent(ctx, LocalVpnService.class);
        // The service's stop path checks this extra. Without it the start would rebuild the
        // tunnel.
        intent.putExtra("stop", true);
        ctx.startService(intent);
    }

    /**
     * A start sent to the running service rebuilds its interface with the current settings.
     */
    public static void restartVpn(Context ctx) {
        ctx.startService(new Intent(ctx, LocalVpnService.class));
    }
}
