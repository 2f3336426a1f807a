// Stand-in for the unserved Firebase Auth SDK: base type of the sign-in credentials.
package com.google.firebase.auth;

public abstract class AuthCredential {
    /** The provider id, e.g. "google.com". */
    public abstract String getProvider();
}
