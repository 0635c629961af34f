package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Facebook Android SDK's LoginButton: no sign-in service here. It is a plain
 * Button. A click reports onSuccess() with a new token for the signed-in account, or onCancel()
 * when none is signed in. Only a caller's own setAccount call signs one in; the app never does.
 */
public class LoginButton extends Button {
    private static Map<String, String> account;
    private FacebookCallback<LoginResult> callback;

    /** Signs this account in; a null field is one the profile lacks. */
    public static void setAccount(String email, String firstName, String lastName) {
        account = new HashMap<>();
        account.put("email", email);
        account.put("first_name", firstName);
        account.put("last_name", lastName);
    }

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null && account != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), account, getContext())));
                } else if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /** No sign-in service to ask for permissions. */
    public void setReadPermissions(List<String> readPermissions) {
    }

    /** No sign-in screen whose result the fragment would receive. */
    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
