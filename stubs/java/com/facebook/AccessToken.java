// Stand-in for the Facebook SDK's com.facebook.AccessToken (not available here; Facebook login is never wired).
package com.facebook;

public class AccessToken {
    public String getToken() {
        return null;
    }
}
