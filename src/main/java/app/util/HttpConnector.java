/*
 * Builds one Apache HTTP client at construction. It uses a thread-safe connection manager with at
 * most 80 connections in total, HTTP/1.1, and schemes for http on port 80 and https on port 443. A
 * timeout of -1 leaves every timeout at its default, while any other value, in milliseconds, is
 * applied to all three. If setting up the manager throws, the error is printed and the client is
 * built with a null manager.
 */
package app.util;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

public class HttpConnector {

    public DefaultHttpClient client;

    public HttpConnector(int timeout) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {

        BugReportLogger.logError("ExampleCo", "Connector::Connector::  Enter");

        HttpParams params = new BasicHttpParams();

        ConnManagerParams.setMaxTotalConnections(params, 80);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Bounds how long a request waits for a free pooled connection.
        if (timeout != -1) {
            ConnManagerParams.setTimeout(params, timeout);
        }

        if (timeout != -1) {
            // Connect and read use the same value, e.g. 15000 allows 15 s to connect and 15 s of
            // silence between received data.
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        keyStore.load(null, null);

        ThreadSafeClientConnManager ccm = null;
        try {
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            // getSocketFactory returns the library's default factory, so this verifier applies
            // wherever that factory is used.
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            registry.register(new Scheme("https", socketFactory, 443));
            ccm = new ThreadSafeClientConnManager(params, registry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BasicHttpContext();

        client = new DefaultHttpClient(ccm, params);
    }
}
