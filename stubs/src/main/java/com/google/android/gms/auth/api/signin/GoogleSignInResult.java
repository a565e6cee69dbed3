// Stand-in for Google Sign-In's GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Success here means an account; Google Sign-In checks the status instead.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status(account != null ? "signed in" : "not signed in");
    }
}
