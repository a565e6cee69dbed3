// Stand-in for Google Sign-In's GoogleSignInAccount: the one local player of this device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount();

    private GoogleSignInAccount() {
    }
}
