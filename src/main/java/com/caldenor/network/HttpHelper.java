package com.caldenor.network;

/**
 * The request helpers under the name some callers use; every method is NetworkClient's.
 */
public class HttpHelper extends NetworkClient {
}
