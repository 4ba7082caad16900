// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton (not available here; a plain, inert button).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * Ignores both arguments, while the SDK's button delivers login results to the callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }
}
