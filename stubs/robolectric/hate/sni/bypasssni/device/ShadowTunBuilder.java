package hate.sni.bypasssni.device;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the TUN device (Robolectric has none, so establish() would return null): hands the
 * service a descriptor of a plain file and keeps the configuration it was built with; apps to leave
 * out are checked against the installed packages, as the system's package service does.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    public static VpnConfig config;
    public static ParcelFileDescriptor device;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    /**
     * Never returns null, unlike Android, which does so when the app is not prepared.
     */
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        config = ReflectionHelpers.getField(builder, "mConfig");
        File file = File.createTempFile("tun", null);
        file.deleteOnExit();
        device = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        return device;
    }
}
