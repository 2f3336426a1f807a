package app.core.api;

import com.caldenor.network.NetworkClient;

/**
 * NetworkClient under the name the member center uses (get, lastStatus, lastCode).
 */
public class HttpClient extends NetworkClient {
}
