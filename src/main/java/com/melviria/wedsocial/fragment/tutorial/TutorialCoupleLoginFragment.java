/*
 * Checks that both fields are filled, then, if a network is available, shows a progress dialog
 * tagged "progressDialog" and sends a join request marked FROM_LOGIN. The reply comes back on the
 * bus to onJoinApplicationAsWeddingUser, which looks up the same tag to dismiss the dialog. On
 * success it starts WeddingActivity as a new task; on failure it shows a message. The
 * create-account button instead hands the typed email and password to CreateUserActivity.
 */
package com.melviria.wedsocial.fragment.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.CreateUserActivity;
import com.melviria.wedsocial.activity.WeddingActivity;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.JoinApplicationAsWeddingUserEvent;
import com.melviria.wedsocial.fragment.BaseFragment;
import com.melviria.wedsocial.fragment.dialog.ProgressDialogFragment;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.util.NetUtils;
import com.melviria.wedsocial.util.UiUtils;

/**
 * The couple's last tutorial page: log in with the account's email and password, or create the
 * account, prefilled with what was typed here.
 */
public class TutorialCoupleLoginFragment extends BaseFragment {

    /**
     * Package-private; both are set in onCreateView and are null before it runs.
     */
    EditText emailAddress;
    EditText password;

    public static Fragment newInstance() {
        return new TutorialCoupleLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_couple_login, container, false);
        emailAddress = (EditText) view.findViewById(R.id.email_address);
        password = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                doLogin();
            }
        });
        view.findViewById(R.id.create_account).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The fields are passed even when empty so that CreateUserActivity can prefill
                // whatever was typed.
                startActivity(new Intent(getActivity(), CreateUserActivity.class)
                        .putExtra(CreateUserActivity.emailAddressKey, getTextString(emailAddress))
                        .putExtra(CreateUserActivity.passwordKey, getTextString(password)));
            }
        });
        // Registration follows the view's life, so replies are handled only while this view exists
        // and the fragment manager can be reached.
        CustomBus.getInstance().register(this);
        return view;
    }

    @Override public void onDestroyView() {
        CustomBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    void doLogin() {
        String emailAddressText = getTextString(emailAddress);
        String passwordText = getTextString(password);
        // Only the first empty field gets an error; the password is checked only once an email is
        // present.
        if (emailAddressText.length() == 0) {
            emailAddress.setError(getString(R.string.email_address_is_required));
        } else if (passwordText.length() == 0) {
            password.setError(getString(R.string.password_is_required));
        } else if (NetUtils.isNetworkAvailable(getActivity())) {
            // The tag must match the lookup in onJoinApplicationAsWeddingUser, or the dialog would
            // stay open.
            ProgressDialogFragment.createWithMessageResId(R.string.progress_loading).showAllowingStateLoss(getFragmentManager(), "progressDialog");
            // FROM_LOGIN marks the reply as this screen's, so the check in the handler lets it
            // through.
            NetManager.getInstance().joinApplicationAsWeddingUser(JoinApplicationAsWeddingUserEvent.SendLocation.FROM_LOGIN, emailAddressText, passwordText);
        } else {
            UiUtils.showNoConnectionDialog(getFragmentManager());
        }
    }

    @Subscribe
    public void onJoinApplicationAsWeddingUser(JoinApplicationAsWeddingUserEvent event) {
        // Replies to the create flow belong to CreateUserActivity.
        if (event.getSendLocation() != JoinApplicationAsWeddingUserEvent.SendLocation.FROM_LOGIN) {
            return;
        }
        // instanceof is false for null, so a dialog that is already gone is skipped.
        Fragment fragment = getFragmentManager().findFragmentByTag("progressDialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
        if (event.isHttpSuccess()) {
            // CLEAR_TASK together with NEW_TASK empties the task, so Back does not return to the
            // tutorial.
            startActivity(new Intent(getActivity(), WeddingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            getActivity().finish();
        } else {
            // The progress dialog is already dismissed, so only the failure message remains.
            showMessageDialog(R.string.couple_login_failed);
        }
    }
}
