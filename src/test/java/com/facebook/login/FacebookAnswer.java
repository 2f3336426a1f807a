package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/** What Facebook's sign-in page (FacebookActivity, not rebuilt here) hands back when the person signs in: a token granting what the app asked for. */
public final class FacebookAnswer {
    private FacebookAnswer() {}

    public static Intent signedIn(Intent signIn, String token) {
        LoginClient.Request request = signIn.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken granted = new AccessToken(token, request.getApplicationId(), "1001", request.getPermissions(), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, granted));
    }
}
