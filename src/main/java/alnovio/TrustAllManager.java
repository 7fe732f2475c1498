/*
 * X509 trust manager that hands every client check, server check and accepted-issuer request to
 * the platform's default X509 trust manager. That manager is looked up again on each call, from a
 * factory initialized with the default key store.
 */
package alnovio;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	TrustAllManager() {
	}

	// Certificate validation is delegated to the platform's default trust manager
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the system's default trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager in the factory's list is used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		} catch (GeneralSecurityException e) {
			// Factory errors are wrapped so callers only ever see CertificateException.
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	public final void checkClientTrusted(X509Certificate chain[],
			String s) throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, s);
	}

	public final void checkServerTrusted(X509Certificate chain[],
			String s) throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, s);
	}

	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an
			// empty issuer list.
			return new X509Certificate[0];
		}
	}
}
