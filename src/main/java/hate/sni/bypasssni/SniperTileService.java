/*
 * A Quick Settings tile that mirrors and toggles the VPN. refreshTileState sets the tile to 2
 * (STATE_ACTIVE) when LocalVpnService reports running and to 1 (STATE_INACTIVE) otherwise. It runs
 * when listening starts or stops and when the tile is added or removed. A click toggles based on
 * the tile's current state, not the service's. Starting first needs VPN consent; without it the
 * panel collapses and MainActivity opens.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

public final class SniperTileService extends TileService {
    /**
     * Stops the VPN first, then marks the tile inactive (1). updateTile pushes the new state to
     * the panel.
     */
    public final void disableVpnTile() {
        Context context = this.getApplicationContext();
        VpnController.stopVpn(context, VpnController.VpnToggleSource.TILE);
        Tile qsTile = this.getQsTile();
        qsTile.setState(1);
        this.getQsTile().updateTile();
    }

    public final void enableVpnTile() {
        // VpnService.prepare returns null once the user has granted consent; otherwise consent is
        // still needed.
        if (VpnService.prepare(this.getApplicationContext()) == null) {
            Tile qsTile = this.getQsTile();
            // The tile is set active (2) before startVpn runs.
            qsTile.setState(2);
            Context context = this.getApplicationContext();
            VpnController.startVpn(context, VpnController.VpnToggleSource.TILE);
        } else {
            Toast.makeText(this, "VPN 동의가 필요합니다.", 1).show();
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is added because the activity is started from a service, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivityAndCollapse(intent);
        }

        // Runs in both branches. In the consent branch the state was not changed, so the tile
        // stays as it was.
        this.getQsTile().updateTile();
    }

    public final void refreshTileState() {
        Tile qsTile;
        if (LocalVpnService.isRunning()) {
            qsTile = this.getQsTile();
            qsTile.setState(2);
        } else {
            qsTile = this.getQsTile();
            qsTile.setState(1);
        }

        this.getQsTile().updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        this.refreshTileState();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        this.refreshTileState();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        this.refreshTileState();
        AnalyticsLogger.logTileAdded(this);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        this.refreshTileState();
        AnalyticsLogger.logTileRemoved(this);
    }

    @Override
    public void onClick() {
        Tile qsTile = getQsTile();
        // Only an active tile (2) leads to a stop. Inactive (1) and unavailable (0) both try to
        // start.
        if (qsTile.getState() == 2) {
            disableVpnTile();
        } else {
            enableVpnTile();
        }
    }
}
