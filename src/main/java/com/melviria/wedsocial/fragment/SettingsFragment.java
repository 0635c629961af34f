/*
 * Shows the settings for one wedding, loaded in onCreate, and turns preference changes, clicks and
 * the invite and export buttons into NetManager requests whose results come back to the @Subscribe
 * methods. Every request and the invite text use the wedding field, while the Instagram connection
 * state lives in Preferences as an id and username that drive the connect summary and whether
 * disconnect is enabled. To connect, a dialog web view shows Instagram's sign-in; when it reaches
 * the redirect URL, the code is sent as a new connection or as a renewal, depending on whether an
 * id is stored. Results are only received between the bus registration at the end of onCreate and
 * the unregistration in onDestroy.
 */
package com.melviria.wedsocial.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.WeddingUrlActivity;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.ExportPhotosEvent;
import com.melviria.wedsocial.event.net.NetEvent;
import com.melviria.wedsocial.event.net.PostInstagramAuthCodeEvent;
import com.melviria.wedsocial.event.net.RemoveInstagramConnectionEvent;
import com.melviria.wedsocial.event.net.SetPushPreferenceEvent;
import com.melviria.wedsocial.event.net.UpdateInstagramAuthCodeEvent;
import com.melviria.wedsocial.event.net.UpdateInstagramHashtagEvent;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.net.ServerConstants;
import com.melviria.wedsocial.preference.InviteAndExportPreference;
import com.melviria.wedsocial.preference.ManageWeddingPreference;
import com.melviria.wedsocial.receiver.ConnectivityChangeReceiver;
import com.melviria.wedsocial.util.PushNotificationUtils.PushNotificationType;
import com.melviria.wedsocial.util.StringUtils;
import com.melviria.wedsocial.util.WeddingUtils;

/**
 * The settings of the wedding last viewed: invite and export, push notifications, Instagram,
 * Wi-Fi-only uploads and the account screens. Switches and the hashtag keep their values in the
 * default preferences under their keys; the push and Instagram ones are also sent to the server,
 * and the results come back on the bus.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, InviteAndExportPreference.OnInviteClickListener,
        InviteAndExportPreference.OnExportPhotoClickListener {

    /**
     * Instagram's sign-in page; it sends the browser back to the redirect URL with the auth code.
     */
    private static final String INSTAGRAM_AUTHORIZE_URL =
            "https://api.instagram.com/oauth/authorize/?response_type=code&client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=";

    /**
     * Loaded once in onCreate; every request from this screen sends its id, and the invite text
     * uses its title, code and website.
     */
    private Wedding wedding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findPreference only finds the keys used below once this XML is inflated.
        addPreferencesFromResource(R.xml.settings_preferences);
        final Context context = getActivity();
        // Reads the wedding row from the local database by the id stored as last viewed.
        wedding = DbHelper.getDaoSession(context).getWeddingDao().load(Preferences.getLastWeddingViewedId(context));

        final ManageWeddingPreference manageWedding = (ManageWeddingPreference) findPreference("manage_wedding");
        manageWedding.setWeddingName(wedding.getTitle());
        // Changing weddings only makes sense with more than one.
        manageWedding.setEnabled(WeddingUtils.hasMultipleWeddings(context));

        final InviteAndExportPreference inviteAndExport = (InviteAndExportPreference) findPreference("invite_export");
        inviteAndExport.setOnInviteClickListener(this);
        inviteAndExport.setOnExportPhotoClickListener(this);

        // Each push type's preference key is its getType() string; onPreferenceChange and
        // onSetPushPreference match keys against the same strings.
        for (PushNotificationType type : PushNotificationType.values()) {
            findPreference(type.getType()).setOnPreferenceChangeListener(this);
        }
        findPreference("instagramHashtag").setOnPreferenceChangeListener(this);
        findPreference("instagram_connect").setOnPreferenceClickListener(this);
        findPreference("instagram_disconnect").setOnPreferenceClickListener(this);
        findPreference("edit_wedding_url").setOnPreferenceClickListener(this);
        // Shows the stored Instagram state before any server answer arrives.
        updateInstagramSummary();

        // From here until onDestroy, results of this screen's requests reach the @Subscribe
        // methods below.
        CustomBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops handlers from running once the fragment is gone, when getActivity()
        // would no longer return its activity.
        CustomBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends a push switch or the hashtag to the server. An invalid hashtag is refused and not
     * stored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final Context context = getActivity();
        if ("instagramHashtag".equals(preference.getKey())) {
            final String hashtag = (String) newValue;
            // Returning false leaves the old hashtag in place and sends nothing to the server.
            if (!StringUtils.isValidHashtag(hashtag)) {
                Toast.makeText(context, R.string.settings_instagram_hashtag_invalid, Toast.LENGTH_LONG).show();
                return false;
            }
            // The result arrives in onUpdateInstagramHashtag, which reports a failure but leaves
            // the stored hashtag as it is.
            NetManager.getInstance().updateInstagramHashtag(hashtag, Preferences.getGuestId(context), wedding.getId(),
                    Preferences.getInstagramId(context));
        } else {
            // Any key other than the hashtag is matched against the push types; a key matching
            // none sends nothing but is still accepted.
            for (PushNotificationType type : PushNotificationType.values()) {
                if (type.getType().equals(preference.getKey())) {
                    // For example, switching off the PUSH_LIKES preference sends
                    // setPushPreference(guestId, PUSH_LIKES, false).
                    NetManager.getInstance().setPushPreference(Preferences.getGuestId(context), type, (Boolean) newValue);
                }
            }
        }
        // True lets the preference store the new value at once, before the server answers;
        // onSetPushPreference undoes a push switch the server refuses.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Context context = getActivity();
        // Only three keys get this listener, so the last branch handles edit_wedding_url.
        if ("instagram_connect".equals(preference.getKey())) {
            showInstagramSignIn();
        } else if ("instagram_disconnect".equals(preference.getKey())) {
            // The stored id and username are cleared only when onRemoveInstagramConnection sees
            // success.
            NetManager.getInstance().removeInstagramConnection(Preferences.getGuestId(context), wedding.getId(),
                    Preferences.getInstagramId(context));
        } else {
            // The Long id is unboxed so that the extra is stored as a long.
            startActivity(new Intent(context, WeddingUrlActivity.class).putExtra(WeddingUrlActivity.WEDDING_ID, wedding.getId().longValue()));
        }
        return true;
    }

    /**
     * Shares the wedding's code with its website, or with the company site when it has none.
     */
    @Override
    public void onInviteClick() {
        // TextUtils.isEmpty counts both null and "" as having no website.
        final String link = TextUtils.isEmpty(wedding.getWebsite()) ? getString(R.string.melviria_site_url) : wedding.getWebsite();
        final Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_invite_message, wedding.getTitle(), wedding.getWeddingCode(), link));
        startActivity(Intent.createChooser(share, getString(R.string.settings_invite_title)));
    }

    /**
     * Asks for the address the server emails the wedding's photos to.
     */
    @Override
    public void onExportPhotoClick() {
        final EditText email = new EditText(getActivity());
        // The address is not checked here; whatever is typed is sent.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_export_title)
                .setView(email)
                .setPositiveButton(R.string.settings_export_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when Send is pressed, not when the dialog opens;
                        // onExportPhotos reports the outcome.
                        NetManager.getInstance().exportPhotos(Preferences.getGuestId(getActivity()), wedding.getId(),
                                email.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens Instagram's sign-in in a web view and catches the redirect that carries the auth code.
     */
    private void showInstagramSignIn() {
        // The same redirect URL goes into the sign-in link and to the server with the code,
        // because OAuth expects the token exchange to use the redirect URI of the authorization.
        final String redirectUrl = "https://" + ServerConstants.apiHost + "/instagram/auth";
        final WebView webView = new WebView(getActivity());
        // Created but not shown yet, so the web view client below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(webView).create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Sign-in pages and any other URL load normally inside the web view.
                if (!url.startsWith(redirectUrl)) {
                    return false;
                }
                // getQueryParameter returns null if the redirect has no code parameter, and that
                // value is passed on as it is.
                sendInstagramAuthCode(Uri.parse(url).getQueryParameter("code"), redirectUrl);
                dialog.dismiss();
                // True keeps the web view from loading the redirect page itself.
                return true;
            }
        });
        // Encoding keeps the redirect's colon and slashes inside the redirect_uri value.
        webView.loadUrl(INSTAGRAM_AUTHORIZE_URL + Uri.encode(redirectUrl));
        dialog.show();
    }

    /**
     * A wedding already connected renews its connection with the new code; otherwise one is made.
     */
    private void sendInstagramAuthCode(String code, String redirectUrl) {
        final Context context = getActivity();
        // An id above 0 means a connection exists; a successful disconnect stores 0.
        final long instagramId = Preferences.getInstagramId(context);
        if (instagramId > 0) {
            NetManager.getInstance().updateInstagramAuthCode(code, Preferences.getGuestId(context), wedding.getId(), instagramId, redirectUrl);
        } else {
            NetManager.getInstance().postInstagramAuthCode(code, Preferences.getGuestId(context), wedding.getId(), redirectUrl);
        }
    }

    /**
     * Called at start and after a successful connect or disconnect, so the screen follows what
     * Preferences holds.
     */
    private void updateInstagramSummary() {
        findPreference("instagram_connect").setSummary(Preferences.getInstagramUsername(getActivity()));
        // Disconnect is offered only while an id above 0 is stored.
        findPreference("instagram_disconnect").setEnabled(Preferences.getInstagramId(getActivity()) > 0);
    }

    private void showToast(int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * A switch the server did not take goes back to its former state.
     */
    @Subscribe
    public void onSetPushPreference(SetPushPreferenceEvent event) {
        // The event carries the type and the value that was requested, so negating it restores the
        // switch; setChecked does not call onPreferenceChange, so no new request is sent.
        if (!event.isHttpSuccess()) {
            ((TwoStatePreference) findPreference(event.getType().getType())).setChecked(!event.isEnabled());
            showToast(R.string.settings_push_error);
        }
    }

    @Subscribe
    public void onUpdateInstagramHashtag(UpdateInstagramHashtagEvent event) {
        if (!event.isHttpSuccess()) {
            showToast(R.string.settings_instagram_hashtag_error);
        }
    }

    @Subscribe
    public void onPostInstagramAuthCode(PostInstagramAuthCodeEvent event) {
        onInstagramConnected(event);
    }

    @Subscribe
    public void onUpdateInstagramAuthCode(UpdateInstagramAuthCodeEvent event) {
        onInstagramConnected(event);
    }

    /**
     * Shared by the new-connection and renewal paths, which both re-read the username and id from
     * Preferences on success.
     */
    private void onInstagramConnected(NetEvent event) {
        if (event.isHttpSuccess()) {
            updateInstagramSummary();
        } else {
            showToast(R.string.settings_instagram_error);
        }
    }

    /**
     * A failed disconnect keeps the Instagram id and sets the flag on which the connectivity
     * receiver starts DisconnectInstagramService to send it again once the network is back.
     */
    @Subscribe
    public void onRemoveInstagramConnection(RemoveInstagramConnectionEvent event) {
        // The application context outlives this activity, which the receiver registration needs.
        final Context context = getActivity().getApplicationContext();
        if (event.isHttpSuccess()) {
            // 0 is the value that sendInstagramAuthCode and updateInstagramSummary treat as not
            // connected.
            Preferences.setInstagramId(context, 0);
            Preferences.setInstagramUsername(context, null);
            updateInstagramSummary();
        } else {
            // The summary is not refreshed here, so disconnect stays enabled.
            Preferences.setInstagramFailedDisconnect(context, true);
            ConnectivityChangeReceiver.register(context);
        }
    }

    @Subscribe
    public void onExportPhotos(ExportPhotosEvent event) {
        // Unlike the other handlers, this one reports success as well as failure.
        showToast(event.isHttpSuccess() ? R.string.settings_export_sent : R.string.settings_export_error);
    }
}
