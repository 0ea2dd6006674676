/*
 * Reports whether the Android CA store holds a user-installed X.509 certificate whose subject
 * contains a specific common name, while SniperPrefs also holds a non-empty stored CA certificate.
 * It loads the "AndroidCAStore" keystore, keeps aliases beginning with "user", inspects each
 * certificate's subject DN, and combines the match with the stored value. Every exception is
 * caught and turned into false.
 */
package i.hate.sni.bypasssni.certificate;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import hate.sni.bypasssni.SniperPrefs;

import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public final class CertificateChecker {
	public static final boolean hasSelfSignedUserCertificate(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		boolean result = true;
		try {
			KeyStore instance;
			try {
				// A load failure leaves instance null, so throwNpe raises and the outer catch
				// returns false.
				instance = KeyStore.getInstance("AndroidCAStore");
				instance.load(null);
			} catch (Exception exception) {
				exception.printStackTrace();
				instance = null;
			}
			if (instance != null) {
				Iterable aliasList;
				Intrinsics.checkParameterIsNotNull(instance, "keystore");
				try {
					Enumeration aliases = instance.aliases();
					Intrinsics.checkExpressionValueIsNotNull(aliases, "keystore.aliases()");
					aliasList = Collections.list(aliases);
					Intrinsics.checkExpressionValueIsNotNull(aliasList, "java.util.Collections.list(this)");
				} catch (Exception exception2) {
					exception2.printStackTrace();
					// With an empty alias list nothing matches, found stays false and the method
					// returns false.
					aliasList = java.util.Collections.emptyList();
				}
				ArrayList userAliases = new ArrayList();
				for (Object next : aliasList) {
					// The prefix test is case-sensitive, so only aliases starting with lowercase
					// "user" are inspected.
					if (kotlin.text.StringsKt.startsWith((String) next, "user", false)) {
						userAliases.add(next);
					}
				}
				boolean found = false;
				if (!userAliases.isEmpty()) {
					Iterator it = userAliases.iterator();
					while (it.hasNext()) {
						Certificate certificate = instance.getCertificate((String) it.next());
						// Entries that are not X.509 certificates, including null lookups, are
						// skipped.
						if (certificate instanceof X509Certificate) {
							Principal subjectDN = ((X509Certificate) certificate).getSubjectDN();
							Intrinsics.checkExpressionValueIsNotNull(subjectDN, "ca.subjectDN");
							String name = subjectDN.getName();
							Intrinsics.checkExpressionValueIsNotNull(name, "ca.subjectDN.name");
							// Case-sensitive substring match on the subject DN; the first match
							// ends the loop.
							if (kotlin.text.StringsKt.contains(name, "CN=ASpear Self-Signed Certificate", false)) {
								found = true;
								break;
							}
						}
					}
				}
				// Traced: match found and stored value "" gives result false and returns false;
				// match found and stored value non-empty returns true; no match returns false
				// whatever is stored. A null stored value throws here and is caught as false.
				if (found && (SniperPrefs.getCaCert(context).length() <= 0)) {
					result = false;
				}
				return found && result;
			}
			Intrinsics.throwNpe();
			throw null;
		} catch (Exception failure) {
			// Any keystore failure, including a missing keystore, counts as not installed
			return false;
		}
	}
}
