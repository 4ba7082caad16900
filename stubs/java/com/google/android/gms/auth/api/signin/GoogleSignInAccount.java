// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (not available here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getEmail() {
        return null;
    }
}
