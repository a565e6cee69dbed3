// Stand-in for Google Sign-In's GoogleSignInApi: reads the result of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    /** The one local player is always signed in, so every sign-in screen ends in success. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignInAccount.LOCAL_PLAYER);
    }
}
