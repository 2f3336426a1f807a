package app.core.api;

import app.api.ServerApi;

/**
 * Member profile calls; they are ServerApi's (getProfile, uploadIcon).
 */
public class MemberApi {
    public static ServerApi getInstance() {
        return ServerApi.getInstance();
    }
}
