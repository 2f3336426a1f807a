package api;

import app.api.ApiBase;

/**
 * The shared API host under another name: ServerConfig.host is ApiBase.host.
 */
public class ServerConfig extends ApiBase {
}
