package hate.sni.bypasssni;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;

import hate.sni.bypasssni.device.ShadowTunBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnToggleTest {
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the service for a start intent that the app sent, as the OS would. */
    static ServiceController<LocalVpnService> runService(Intent intent) {
        ServiceController<LocalVpnService> service = Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void consentGivenClickStartsVpnWithChosenDnsAndExclusionsThenSecondClickStopsIt() {
        ShadowVpnService.setPrepareResult(null);
        install("com.twitter.android");
        SniperPrefs.setDnsIndex(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btn_switch);

        button.performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(LocalVpnService.class.getName(), start.getComponent().getClassName());
        assertFalse(button.isClickable());
        ServiceController<LocalVpnService> service = runService(start);
        assertTrue(LocalVpnService.isRunning());
        assertEquals(Collections.singletonList("1.1.1.1"), ShadowTunBuilder.config.dnsServers);
        assertTrue(ShadowTunBuilder.config.disallowedApplications.contains("com.twitter.android"));
        assertFalse(ShadowTunBuilder.config.disallowedApplications.contains("com.netflix.mediaclient"));
        assertEquals(activity.getString(R.string.off), button.getText().toString());
        assertTrue(button.isClickable());

        button.performClick();
        Intent stop = shadowOf(activity).getNextStartedService();
        assertTrue(stop.getBooleanExtra("stop", false));
        service.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalVpnService.isRunning());
        assertEquals(activity.getString(R.string.on), button.getText().toString());
        assertTrue(button.isClickable());
        assertFalse(SniperPrefs.isVpnServiceOn(activity));
    }
}
