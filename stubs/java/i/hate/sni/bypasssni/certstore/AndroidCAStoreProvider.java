// Stand-in for the device's CA store (Android's "AndroidCAStore" KeyStore, which the JVM lacks):
// a security provider whose KeyStore reads one process-wide in-memory set of certificates, and
// installUserCertificate() which adds a CA the way the device's certificate installer does.
package i.hate.sni.bypasssni.certstore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public final class AndroidCAStoreProvider extends Provider {
    private static final long serialVersionUID = 1L;
    /**
     * Static and in memory, so installed certificates last only for this process and every
     * instance sees one set, unlike the device store, whose user CAs are files kept across
     * restarts and which also lists the system CAs under "system:" aliases.
     */
    private static final Map<String, X509Certificate> STORE = new TreeMap<>();

    public AndroidCAStoreProvider() {
        super("AndroidCAStoreStandIn", "1.0", "In-memory stand-in for the device's AndroidCAStore");
        put("KeyStore.AndroidCAStore", Spi.class.getName());
    }

    // Parses PEM or DER bytes (the "CERT" extra of KeyChain's install intent) and stores the
    // certificate under "user:" + a hash of its subject, as the device's installer does.
    public static String installUserCertificate(byte[] certificate) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(certificate));
        String alias;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(cert.getSubjectX500Principal().getEncoded());
            // The suffix is always ".0", so a second certificate whose subject gives the same four
            // hash bytes replaces the first, where the device store counts the suffix up to keep
            // both.
            alias = String.format("user:%02x%02x%02x%02x.0", digest[3], digest[2], digest[1], digest[0]);
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        synchronized (STORE) {
            STORE.put(alias, cert);
        }
        return alias;
    }

    public static final class Spi extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidCAStore is read-only");
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (STORE) {
                return Collections.enumeration(new java.util.ArrayList<>(STORE.keySet()));
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            synchronized (STORE) {
                return STORE.get(alias);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (STORE) {
                return STORE.containsKey(alias);
            }
        }

        @Override
        public int engineSize() {
            synchronized (STORE) {
                return STORE.size();
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (STORE) {
                for (Map.Entry<String, X509Certificate> entry : STORE.entrySet()) {
                    if (entry.getValue().equals(cert)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("AndroidCAStore is read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("AndroidCAStore is read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("AndroidCAStore is read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("AndroidCAStore is read-only");
        }
    }
}
