// The task a client queues when the signed-in user changes after the first one (a Firestore FirestoreClient lambda,
// obfuscated as z; not part of the billing library despite the package).
package com.android.billingclient.api;

import app.auth.UserListener;
import app.user.User;

public final class z_2 implements Runnable {
    private final UserListener client;
    private final User user;

    public z_2(UserListener client, User user) {
        this.client = client;
        this.user = user;
    }

    @Override
    public void run() {
        client.onUserChanged(user);
    }
}
