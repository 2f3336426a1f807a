// Stand-in for the unserved Firebase Auth SDK: the playgames.google.com credential (field a = serverAuthCode).
package com.google.firebase.auth;

public class PlayGamesAuthCredential extends AuthCredential {
    /** serverAuthCode */
    public final String a;

    public PlayGamesAuthCredential(String serverAuthCode) {
        this.a = serverAuthCode;
    }

    @Override
    public String getProvider() {
        return "playgames.google.com";
    }
}
