/*
 * Joins a guest either through a manual form or through a Facebook login, then opens the
 * add-wedding screen. Both routes show a progress dialog tagged "progressDialog" and call
 * NetManager.joinApplication. onJoinApplicationEvent then dismisses that dialog and either
 * continues or shows a generic error. The Facebook route logs in through the LoginButton, whose
 * result must be passed through onActivityResult to the CallbackManager. It then fetches the
 * profile with a Graph request and either joins directly or prefills the form. Bus registration
 * spans onCreateView to onDestroyView.
 */
package com.melviria.wedsocial.fragment.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.AddWeddingActivity;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.JoinApplicationEvent;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.fragment.dialog.MessageDialogFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.FacebookUtils;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.UiUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialGuestJoinFragment extends BaseFragment {

    /**
     * The "email" permission lets the profile request below return the user's email.
     */
    private static final String[] READ_PERMISSIONS = new String[] { "public_profile", "email" };

    LoginButton facebookLoginButton;
    AutoCompleteTextView emailAddress;
    EditText firstName;
    EditText lastName;

    /**
     * Created in onCreateView before setupFacebookLogin registers the login callback on it, and
     * used later by onActivityResult. Both depend on that order.
     */
    private CallbackManager callbackManager;

    public static Fragment newInstance() {
        return new TutorialGuestJoinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_guest_join, container, false);
        ButterKnife.inject(this, view);
        // Pressing the keyboard's Done action on the email field submits the form like the join
        // button. Other actions return false so their default handling still runs.
        emailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doJoin();
                    handled = true;
                }
                return handled;
            }
        });
        callbackManager = CallbackManager.Factory.create();
        setupFacebookLogin();
        UiUtils.setAccountEmailSuggestions(getActivity(), emailAddress);
        CustomBus.getInstance().register(this);
        return view;
    }

    @Override public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MultiTracker.getInstance().trackScreen("Guest Login");
        }
    }

    private void setupFacebookLogin() {
        IconDrawable drawable = new IconDrawable(getActivity(), Iconify.IconValue.fa_facebook).color(Color.WHITE).sizeDp(30);
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        facebookLoginButton.setReadPermissions(Arrays.asList(READ_PERMISSIONS));
        // setFragment makes the login flow return its result to this fragment's onActivityResult,
        // which is where callbackManager receives it.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            // A cancelled login leaves the form as it is and shows no message.
            @Override public void onCancel() {
            }

            @Override public void onError(FacebookException e) {
                MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok)
                        .showDialog(getFragmentManager(), "messageDialog");
            }

            private void handleLoginResult(final LoginResult loginResult) {
                // The callback runs when the /me request started by executeAsync below completes.
                // It first stores the access token, then reads the three profile fields.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                        // Stored before parsing, so the token is kept even when a profile field is
                        // missing and the error dialog is shown.
                        FacebookUtils.saveAccessToken(getActivity(), loginResult.getAccessToken().getToken());
                        try {
                            // getString throws JSONException when a field is absent, for example
                            // if no email was granted; a failed request, say with no network,
                            // brings no object at all. Both paths show the generic error dialog
                            // instead of prefilling.
                            if (jsonObject == null) {
                                throw new JSONException("No profile: " + graphResponse);
                            }
                            String email = jsonObject.getString("email");
                            String firstName = jsonObject.getString("first_name");
                            String lastName = jsonObject.getString("last_name");
                            joinWithFacebookProfile(email, firstName, lastName);
                        } catch (JSONException e) {
                            MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok)
                                    .showDialog(getFragmentManager(), "messageDialog");
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the /me response to the three fields read in onCompleted. A field left
                // out here would make its getString call throw.
                parameters.putString("fields", "email,first_name,last_name");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }
        });
    }

    /**
     * Starts the add-wedding screen in a new task, then sets RESULT_OK before finish so the
     * activity that started this one receives that result.
     */
    private void openAddWedding() {
        Intent intent = new Intent(getActivity(), AddWeddingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook SDK. Without this, the LoginButton callback's
        // onSuccess, onCancel and onError would never be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks all three fields before deciding, so each invalid field gets its own error at once.
     * For example, an empty email and an empty last name mark both fields and send nothing. Only
     * when every check passes and a network is available does it show the progress dialog and send
     * the join request.
     */
    void doJoin() {
        boolean error = false;
        String emailAddressText = getTextString(emailAddress);
        String firstNameText = getTextString(firstName);
        String lastNameText = getTextString(lastName);
        // An empty email gets the "no email" error, and only a non-empty one is checked for
        // format, so the field never shows both messages.
        if (emailAddressText.length() == 0) {
            emailAddress.setError(getString(R.string.no_email));
            error = true;
        } else if (!StringUtils.isValidEmail(emailAddressText)) {
            emailAddress.setError(getString(R.string.invalid_email));
            error = true;
        }
        if (firstNameText.length() == 0) {
            firstName.setError(getString(R.string.no_first_name));
            error = true;
        }
        if (lastNameText.length() == 0) {
            lastName.setError(getString(R.string.no_last_name));
            error = true;
        }
        if (!error) {
            if (NetUtils.isNetworkAvailable(getActivity())) {
                // onJoinApplicationEvent uses the "progressDialog" tag to find and dismiss this
                // dialog.
                ProgressDialogFragment.createWithMessageResId(R.string.progress_loading).showAllowingStateLoss(getFragmentManager(), "progressDialog");
                NetManager.getInstance().joinApplication(emailAddressText, firstNameText, lastNameText);
            } else {
                UiUtils.showNoConnectionDialog(getFragmentManager());
            }
        }
    }

    /**
     * Only email and first name choose the branch. With both present the profile joins directly;
     * otherwise the user completes the form by hand and submits it through doJoin.
     */
    private void joinWithFacebookProfile(String email, String firstName, String lastName) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(firstName)) {
            // Prefill the form with what Facebook returned so the user can complete it before joining
            this.emailAddress.setText(email);
            this.firstName.setText(firstName);
            this.lastName.setText(lastName);
            MessageDialogFragment.createWithMessageId(R.string.no_email_facebook, android.R.string.ok).show(getFragmentManager(), "NoFacebookEmailDialog");
        } else {
            // Uses the same network check, dialog tag and request as doJoin, so
            // onJoinApplicationEvent handles both routes the same way.
            if (NetUtils.isNetworkAvailable(getActivity())) {
                ProgressDialogFragment.createWithMessageResId(R.string.progress_loading).showAllowingStateLoss(getFragmentManager(), "progressDialog");
                NetManager.getInstance().joinApplication(email, firstName, lastName);
            } else {
                UiUtils.showNoConnectionDialog(getFragmentManager());
            }
        }
    }

    @Subscribe
    public void onJoinApplicationEvent(JoinApplicationEvent event) {
        // findFragmentByTag returns null when no progress dialog is showing, and instanceof is
        // false for null, so the dismissal is simply skipped.
        Fragment fragment = getFragmentManager().findFragmentByTag("progressDialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
        // On success the redesign popup is marked as shown before the add-wedding screen opens and
        // this activity finishes. Any other HTTP result shows the generic error and leaves the
        // form open for another try.
        if (event.isHttpSuccess()) {
            MultiTracker.getInstance().trackEvent(getActivity(), "Join", "Guest logs in");
            Preferences.setRedesignPopupShown(getActivity(), true);
            openAddWedding();
        } else {
            MessageDialogFragment.createWithMessageId(R.string.error_general, android.R.string.ok).showDialog(getFragmentManager(), "messageDialog");
        }
    }


}
