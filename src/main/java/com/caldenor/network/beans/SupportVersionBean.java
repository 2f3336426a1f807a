/*
 * Holds the version reply as three independent text fields; nothing here compares or parses
 * version strings, so they are kept exactly as received.
 */
package com.caldenor.network.beans;

/**
 * Versions supported by the server; any object means the service is online.
 */
public class SupportVersionBean {
    private String version;
    /**
     * minVersion is plain text as well, so ordering it against another version needs parsing by
     * the caller.
     */
    private String minVersion;
    private String message;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
