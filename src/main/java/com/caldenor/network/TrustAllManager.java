/*
 * Checks certificates by handing every client and server check, and the accepted-issuer list, to
 * the platform's default X509 trust manager, loaded once for each instance. The Socket and
 * SSLEngine overloads pass the connection on when that manager is itself an
 * X509ExtendedTrustManager, so its connection-aware checks run; otherwise they fall back to the
 * two-argument check, which sees only the chain and auth type.
 */
package com.caldenor.network;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager extends X509ExtendedTrustManager {

  /**
   * Loaded while the object is constructed, so a failure here makes the constructor throw
   * IllegalStateException.
   */
  private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

  public TrustAllManager() {
  }

  private static X509TrustManager loadPlatformTrustManager() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(
          TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default trusted certificates; the first
      // X509TrustManager it returns is used.
      factory.init((KeyStore) null);
      for (TrustManager tm : factory.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          return (X509TrustManager) tm;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    // Reached only when the factory returns no X509TrustManager at all.
    throw new IllegalStateException("No X509TrustManager available");
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain,
      String authType, Socket socket) throws CertificateException {
    if (platformTrustManager instanceof X509ExtendedTrustManager) {
      ((X509ExtendedTrustManager) platformTrustManager).checkClientTrusted(
          chain, authType, socket);
    } else {
      // Without the extended interface the socket is not passed on, and only the chain and auth
      // type are checked.
      platformTrustManager.checkClientTrusted(chain, authType);
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain,
      String authType, SSLEngine engine) throws CertificateException {
    if (platformTrustManager instanceof X509ExtendedTrustManager) {
      ((X509ExtendedTrustManager) platformTrustManager).checkClientTrusted(
          chain, authType, engine);
    } else {
      platformTrustManager.checkClientTrusted(chain, authType);
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain,
      String authType, Socket socket) throws CertificateException {
    if (platformTrustManager instanceof X509ExtendedTrustManager) {
      ((X509ExtendedTrustManager) platformTrustManager).checkServerTrusted(
          chain, authType, socket);
    } else {
      platformTrustManager.checkServerTrusted(chain, authType);
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain,
      String authType, SSLEngine engine) throws CertificateException {
    if (platformTrustManager instanceof X509ExtendedTrustManager) {
      ((X509ExtendedTrustManager) platformTrustManager).checkServerTrusted(
          chain, authType, engine);
    } else {
      platformTrustManager.checkServerTrusted(chain, authType);
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain,
      String authType) throws CertificateException {
    platformTrustManager.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain,
      String authType) throws CertificateException {
    platformTrustManager.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return platformTrustManager.getAcceptedIssuers();
  }
}
