/*
 * Decides where an invited guest lands on launch and, when the guest still has to join, runs the
 * join form. onCreate routes by the stored wedding code and guest login state to WeddingActivity,
 * AddWeddingActivity or the form, and the form is the only path that injects views and registers
 * on the event bus. The form joins either from a typed name and e-mail, checked in
 * validateAndJoin, or from a Facebook profile fetched through a Graph request; both show a
 * progress dialog and call NetManager.joinApplication. The reply comes back as a
 * JoinApplicationEvent, which closes that dialog and then moves on to AddWeddingActivity or shows
 * an error.
 */
package com.melviria.wedsocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.JoinApplicationEvent;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.FacebookUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.UiUtils;
import com.melviria.wedsocial.util.transform.CircularBitmapProcessor;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeInviteActivity extends BaseActivity {

    /**
     * Facebook read permissions asked for by the login button. E-mail is requested because the
     * join call needs an address.
     */
    private final static List<String> readPermissions = Arrays.asList("public_profile", "email");
    /**
     * Shared by every display of the wedding photo: it is cached in memory and on disk, scaled
     * exactly to the view, and made circular by the pre-processor.
     */
    private static final DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).preProcessor(new CircularBitmapProcessor()).build();

    /**
     * Created in onCreate on every launch and fed by onActivityResult, so it is never null when a
     * result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Filled by the view injector only on the join-form path. On the other routes they stay null.
     */
    ImageView weddingPhoto;
    LoginButton facebookLoginButton;
    EditText firstName;
    EditText lastName;
    AutoCompleteTextView emailAddress;
    TextView welcomeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before routeToStartScreen, because setupViews registers the login button's
        // callback on it.
        callbackManager = CallbackManager.Factory.create();

        Preferences.setForceUserLoggedIn(this, true);

        routeToStartScreen();

        MultiTracker.getInstance().trackEvent(this, "Settings", "Branch.io");
    }

    @Override
    protected void onDestroy() {
        // Only the join form registered on the bus, and only that path injects the views.
        if (welcomeTo != null) {
            CustomBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    private void goToWeddingActivity() {
        startActivity(new Intent(getApplicationContext(), WeddingActivity.class));
        finish();
    }

    private void routeToStartScreen() {
        // With no stored wedding code the user goes to WeddingActivity. Otherwise the login state
        // picks between the join form and AddWeddingActivity.
        if (!Preferences.getWeddingCode(this).equals("")) {
            if (!Preferences.isGuestLoggedIn(this)) {
                setContentView(R.layout.activity_invite_welcome);
                ButterKnife.inject(this);
                setupViews();
                // Registered last, after the views are injected and set up, so a
                // JoinApplicationEvent handler never finds the fields unset.
                CustomBus.getInstance().register(this);
            } else {
                Intent addWeddingIntent = new Intent(this, AddWeddingActivity.class);
                addWeddingIntent.putExtra(WeddingActivity.weddingCodeExtra, Preferences.getWeddingCode(this));
                // Clearing the task leaves no way back to this screen from the wedding screen.
                addWeddingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(addWeddingIntent);
                finish();
            }
        } else {
            goToWeddingActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login result to the callback manager. Without this call, the callback
        // registered in setupViews never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setupViews() {
        String imageUrl = Preferences.getWeddingImageUrl(this);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, weddingPhoto, displayOptions);
        }
        // The keyboard's Done action on the e-mail field submits the form like the sign-up button.
        // Returning true consumes the action, while other actions fall through to default
        // handling.
        emailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndJoin();
                    return true;
                }
                return false;
            }
        });
        UiUtils.setAccountEmailSuggestions(this, emailAddress);

        welcomeTo.setText(getString(R.string.wedding_new_welcome_to, Preferences.getWeddingTitle(this)));

        facebookLoginButton.setReadPermissions(readPermissions);
        // Cancelling the login leaves the form as it is. Errors show a general message dialog.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok)
                        .showDialog(getSupportFragmentManager(), "messageDialog");
            }

            // Asks the Graph API for the logged-in user's profile, restricted to the three fields
            // set below, and passes them on to handleFacebookProfile.
            public void handleLoginResult(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The token is saved before the profile is read, so it is kept
                                // even when parsing fails.
                                String fbToken = loginResult.getAccessToken().getToken();
                                FacebookUtils.saveAccessToken(getApplicationContext(), fbToken);
                                try {
                                    // A failed request, say with no network, brings no object.
                                    if (object == null) {
                                        throw new JSONException("No profile: " + response);
                                    }
                                    // A profile may come without an e-mail address
                                    handleFacebookProfile(
                                            object.isNull("email") ? null : object.getString("email"),
                                            object.getString("first_name"),
                                            object.getString("last_name")
                                            );
                                } catch (JSONException e) {
                                    // A missing profile, first_name or last_name ends up here.
                                    MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok)
                                            .showDialog(getSupportFragmentManager(), "messageDialog");
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    /**
     * Reached from the dont_join button. Clearing the task drops this screen and anything under
     * it.
     */
    void goToIntroActivity() {
        Intent bundledIntent = new Intent(this, IntroActivity.class);
        bundledIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(bundledIntent);
        finish();
    }

    /**
     * Each field is checked on its own rather than stopping at the first failure, so all errors
     * show at once. For example, an empty e-mail and an empty last name set two errors and send
     * nothing. An e-mail is only checked for format once it is non-empty.
     */
    void validateAndJoin() {
        boolean hasError = false;

        String email = getEditTextString(emailAddress);
        String fName = getEditTextString(firstName);
        String lName = getEditTextString(lastName);

        if (email.length() == 0) {
            emailAddress.setError(getString(R.string.no_email));
            hasError = true;
        } else if (!StringUtils.isValidEmail(email)) {
            emailAddress.setError(getString(R.string.invalid_email));
            hasError = true;
        }

        if (fName.length() == 0) {
            firstName.setError(getString(R.string.no_first_name));
            hasError = true;
        }

        if (lName.length() == 0) {
            lastName.setError(getString(R.string.no_last_name));
            hasError = true;
        }

        if (!hasError) {
            // With no network, the no-connection dialog is shown and no join request is sent.
            if (NetUtils.isNetworkAvailable(this)) {
                // The progressDialog tag must match the lookup in onJoinApplicationEvent, which
                // dismisses this dialog when the reply arrives.
                ProgressDialogFragment.createWithMessageResId(R.string.progress_loading)
                        .showAllowingStateLoss(getSupportFragmentManager(), "progressDialog");

                NetManager.getInstance().joinApplication(email, fName, lName);
            } else {
                UiUtils.showNoConnectionDialog(getFragmentManager());
            }
        }
    }

    /**
     * Without an e-mail, the names are copied into the form and the user is told to add the
     * address, then finishes through the sign-up button. With an e-mail, the join is sent at once,
     * without the format check that validateAndJoin applies.
     */
    private void handleFacebookProfile(String email, String first, String last) {
        if (email == null) {
            firstName.setText(first);
            lastName.setText(last);

            MessageDialogFragment.createWithMessageId(R.string.no_email_facebook, android.R.string.ok)
                    .show(getSupportFragmentManager(), "NoFacebookEmailDialog");
        } else {
            if (NetUtils.isNetworkAvailable(this)) {
                ProgressDialogFragment.createWithMessageResId(R.string.progress_loading)
                        .showAllowingStateLoss(getSupportFragmentManager(), "progressDialog");

                NetManager.getInstance().joinApplication(email, first, last);
            } else {
                UiUtils.showNoConnectionDialog(getFragmentManager());
            }
        }
    }

    // Http replies //////////////////////////////////////////////////////////

    @Subscribe
    public void onJoinApplicationEvent(JoinApplicationEvent event) {
        // The instanceof check also covers a null result when no progress dialog is showing.
        Fragment f = getSupportFragmentManager().findFragmentByTag("progressDialog");
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }

        // On failure the form stays open so the guest can try again.
        if (event.isHttpSuccess()) {
            MultiTracker.getInstance().trackEvent(this, "Join", "Guest logs in");
            goToAddWeddingActivity();
        } else {
            MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok)
                    .showDialog(getSupportFragmentManager(), "messageDialog");
        }
    }

    private void goToAddWeddingActivity() {
        Intent bundledIntent = new Intent(this, AddWeddingActivity.class);
        bundledIntent.putExtra(WeddingActivity.weddingCodeExtra, Preferences.getWeddingCode(this));
        // Unlike the routing in routeToStartScreen, the task is not cleared here. Calling
        // setResult before finish lets a caller that started this screen for a result see
        // RESULT_OK.
        bundledIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(bundledIntent);
        setResult(RESULT_OK);
        finish();
    }
}
