/*
 * Copies host, book folder and package name settings into process-wide static configuration.
 * Builder setters store the values, and build() constructs a CoreLibrary whose constructor copies
 * them into AppPaths, ApiBase and appPackageName, deriving the API, http and https base URLs from
 * the host.
 */
package com.caldenor;

import app.config.AppPaths;

import app.api.ApiBase;

public class CoreLibrary {
     public static String appPackageName = "com.caldenor.prisaria";

    private CoreLibrary(Builder builder) {
        AppPaths.host = Builder.dns;
        // All three URLs are derived from the host, so setUrlDNS must run before build for them to
        // carry it.
        AppPaths.apiBaseUrl = "https://" + AppPaths.host + "/api/mobile/retail/3.0/";
        AppPaths.httpBaseUrl = "http://" + AppPaths.host;
        AppPaths.httpsBaseUrl = "https://" + AppPaths.host;
        ApiBase.baseUrl = Builder.dns;
        AppPaths.bookFolder = Builder.bookFolder;
        CoreLibrary.appPackageName = Builder.appPackageName;

    }


    public static class Builder {
        /**
         * Builder state is static, so a value set through any Builder instance is seen by every
         * other instance and by the next build.
         */
        private static String dns = "";
        private static String bookFolder = AppPaths.bookFolder;
        private static String appPackageName = "com.caldenor.prisaria";

        public Builder() {

        }

        public CoreLibrary build() {
            return new CoreLibrary(this);
        }


        public Builder setBookFolder(String bookFolder) {
            this.bookFolder = bookFolder;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public Builder setUrlDNS(String dns) {
            this.dns = dns;
            return this;
        }
    }
}
