/*
 * Extends the Apache HttpClient SSLSocketFactory so its sockets come from a separate TLS
 * SSLContext. That context sends every trust decision to the platform's default X509 trust manager
 * and logs each check as a warning first. The constructor passes the given KeyStore to the
 * superclass and logs its type, but the trust checks use the default trust store. The layered
 * createSocket wraps an existing connection in TLS and runs the superclass hostname verifier on
 * it.
 */
package app.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory
{
	/**
	 * Created during field initialization, before the constructor body, which must call init
	 * before any socket is made.
	 */
	public SSLContext sslContext = SSLContext.getInstance("TLS");
	
	
	public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
	{
		super(keyStore);
		
		BugReportLogger.logWarning("Sam", "KeyStore: "+keyStore.getType());
		// Certificate checks are delegated to the platform's default trust manager
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trusted certificates
		// rather than keyStore.
		trustManagerFactory.init((KeyStore) null);
		// Relies on the default factory listing an X509TrustManager first; any other type fails
		// this cast.
		final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
		TrustManager trustManager = new X509TrustManager()
		{
			@Override
			public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
			{
				BugReportLogger.logWarning("Sam", "checkClientTrusted");
				defaultTrustManager.checkClientTrusted(chain, authType);
			}
			
			@Override
			public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
			{
				BugReportLogger.logWarning("Sam", "checkServerTrusted");
				defaultTrustManager.checkServerTrusted(chain, authType);
			}
			
			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				BugReportLogger.logWarning("Sam", "getAcceptedIssuers");
				return defaultTrustManager.getAcceptedIssuers();
			}
		};
		// Null key managers and SecureRandom leave those to provider defaults; only the trust
		// manager is replaced.
		sslContext.init(null, new TrustManager[]{ trustManager }, null);
	}


	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Throws IOException when the peer certificate does not match host, so a mismatched socket
		// is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}


	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
	
	
}
