// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult (not available here; never successful).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
