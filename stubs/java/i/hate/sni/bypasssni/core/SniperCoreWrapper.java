// Stand-in for the app's native core library (the maker's engine, not available as source):
// the root CA is really generated with BouncyCastle; the packet tunnel only records its state,
// since the real one forwards the VPN's packets in native code.
package i.hate.sni.bypasssni.core;

import android.util.Log;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SniperCoreWrapper {
    private static final String TAG = "SniperCore";
    private static final String SUBJECT = "CN=ASpear Self-Signed Certificate";

    private final BouncyCastleProvider provider = new BouncyCastleProvider();
    private X509Certificate rootCA;
    private PrivateKey privateKey;

    private boolean running;
    private int tunFd = -1;

    public SniperCoreWrapper() {
    }

    public synchronized void GenerateRootCA() {
        try {
            SecureRandom random = new SecureRandom();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", provider);
            generator.initialize(2048, random);
            KeyPair keyPair = generator.generateKeyPair();

            X500Name name = new X500Name(SUBJECT);
            long now = System.currentTimeMillis();
            Date notBefore = new Date(now - TimeUnit.DAYS.toMillis(1));
            Date notAfter = new Date(now + TimeUnit.DAYS.toMillis(3650));
            BigInteger serial = new BigInteger(64, random).abs().add(BigInteger.ONE);

            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                    name, serial, notBefore, notAfter, name, keyPair.getPublic());
            JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
            builder.addExtension(Extension.subjectKeyIdentifier, false,
                    utils.createSubjectKeyIdentifier(keyPair.getPublic()));

            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA")
                    .setProvider(provider).build(keyPair.getPrivate());
            X509CertificateHolder holder = builder.build(signer);
            rootCA = new JcaX509CertificateConverter().setProvider(provider).getCertificate(holder);
            privateKey = keyPair.getPrivate();
        } catch (Exception e) {
            throw new IllegalStateException("root CA generation failed", e);
        }
    }

    public synchronized String GetRootCA() {
        return rootCA == null ? "" : toPem(rootCA);
    }

    public synchronized String GetPrivateKey() {
        return privateKey == null ? "" : toPem(privateKey);
    }

    public synchronized void StartService(int tunFd, String dnsServer) {
        this.tunFd = tunFd;
        this.running = true;
        Log.i(TAG, "tunnel started on fd " + tunFd + " with DNS " + dnsServer);
    }

    public synchronized void StopService() {
        if (running) {
            Log.i(TAG, "tunnel stopped on fd " + tunFd);
        }
        running = false;
        tunFd = -1;
    }

    private static String toPem(Object object) {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
