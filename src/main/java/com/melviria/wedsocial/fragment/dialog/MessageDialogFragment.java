/*
 * Message dialog built from arguments that come in two forms: createWithIntentAndIds stores
 * resource ids and createWithIntentAndMessages stores plain strings. The three shorter factories
 * delegate to one of these two. build checks the string key of each field first and falls back to
 * the id key, treating -1 as "omit" for ids and null as "omit" for strings. A positive button,
 * when shown, either only dismisses or first sends the stored Intent as a local broadcast.
 */
package com.melviria.wedsocial.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

/**
 * Dialog fragment to display a message.
 *
 * Displayed message can either be passed through either an integer
 * resource key, or a string.
 *
 * If an integer resource key is passed, positive and negative message
 * ids can be passed as well in order to display buttons on the
 * dialog.
 *
 * When the positive button is pressed, the Intent passed under
 * POSITIVE_BROADCAST_KEY, if any, is sent as a LocalBroadcastManager
 * broadcast.
 */
public class MessageDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {

    public static final String NULL_KEY = null;
    public static final String MESSAGE_KEY = MessageDialogFragment.class.getName() + ".message";
    public static final String MESSAGE_ID_KEY = MessageDialogFragment.class.getName() + ".messageId";
    public static final String POSITIVE_BROADCAST_KEY = MessageDialogFragment.class.getName() + ".positiveBroadcast";
    public static final String POSITIVE_MESSAGE_KEY = MessageDialogFragment.class.getName() + ".positiveMessage";
    public static final String POSITIVE_MESSAGE_ID_KEY = MessageDialogFragment.class.getName() + ".positiveMessageId";
    public static final String TITLE_ID_KEY = MessageDialogFragment.class.getName() + ".titleId";
    public static final String NEGATIVE_MESSAGE_KEY = MessageDialogFragment.class.getName() + ".negativeMessage";
    public static final String NEGATIVE_MESSAGE_ID_KEY = MessageDialogFragment.class.getName() + ".negativeMessageId";

    /**
     * Shared by the default positive button and every negative button; it only closes the dialog.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageDialogFragment.this.dismiss();
        }
    };

    /**
     * Title and negative label are passed as null, so build finds their keys present but skips
     * them.
     */
    public static SimpleDialogFragment createWithMessage(String message, String positiveMessage){
        return createWithIntentAndMessages(message, null, positiveMessage, null, null);
    }

    /**
     * -1 for title and negative id tells build to leave both out.
     */
    public static SimpleDialogFragment createWithMessageId(int messageId, int positiveId){
        return createWithIntentAndIds(messageId, null, positiveId, -1, -1);
    }

    public static SimpleDialogFragment createWithIntent(int messageId, Intent broadcast,
                                                        int positiveMessageId){
        return createWithIntentAndIds(messageId, broadcast, positiveMessageId, -1, -1);
    }

    public static SimpleDialogFragment createWithIntentAndIds(int messageId, Intent broadcast, int positiveMessageId, int titleId, int negativeId){
        Bundle arguments = new Bundle();
        arguments.putInt(MESSAGE_ID_KEY, messageId);
        // putParcelable accepts a null broadcast; build then reads null and keeps the plain
        // dismiss listener.
        arguments.putParcelable(POSITIVE_BROADCAST_KEY, broadcast);
        arguments.putInt(POSITIVE_MESSAGE_ID_KEY, positiveMessageId);
        arguments.putInt(TITLE_ID_KEY, titleId);
        arguments.putInt(NEGATIVE_MESSAGE_ID_KEY, negativeId);

        SimpleDialogFragment dialogFragment = new MessageDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static SimpleDialogFragment createWithIntentAndMessages(String message, Intent broadcast, String positiveMessage, String title, String negativeMessage){
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE_KEY, message);
        arguments.putParcelable(POSITIVE_BROADCAST_KEY, broadcast);
        arguments.putString(POSITIVE_MESSAGE_KEY, positiveMessage);
        // The title string goes under the literal key "title" rather than TITLE_ID_KEY, and build
        // checks for that same literal.
        arguments.putString("title", title);
        arguments.putString(NEGATIVE_MESSAGE_KEY, negativeMessage);

        SimpleDialogFragment dialogFragment = new MessageDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Must pass arguments bundle to " +
                    MessageDialogFragment.class.getSimpleName());
        }
        // Only the string factory writes MESSAGE_KEY; for id-based dialogs getInt(MESSAGE_ID_KEY)
        // supplies the message.
        if(arguments.containsKey(MESSAGE_KEY)){
            builder.setMessage(arguments.getString(MESSAGE_KEY));
        } else {
            builder.setMessage(arguments.getInt(MESSAGE_ID_KEY));
        }
        final Intent intent = arguments.getParcelable(POSITIVE_BROADCAST_KEY);
        View.OnClickListener positiveListener = dismissListener;
        // With an Intent, the positive button broadcasts it through LocalBroadcastManager and then
        // dismisses.
        if(intent != null){
            positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    dismiss();
                }
            };
        }
        // containsKey decides which form the factory used. A string bundle keeps the key even when
        // its value is null, so the id branch is not reached and a null label just means no
        // button.
        if(arguments.containsKey(POSITIVE_MESSAGE_KEY)){
            String message = arguments.getString(POSITIVE_MESSAGE_KEY);
            if(message != null){
                builder.setPositiveButton(message, positiveListener);
                // Once a positive button is shown the dialog becomes non-cancelable: back or
                // outside taps do not close it, and the user must press a button.
                setCancelable(false);
            }
        } else {
            // For example, createWithIntent(msgId, intent, okId) stores okId here, so the button
            // appears with the broadcasting listener. Passing -1 through createWithIntentAndIds
            // leaves the button out.
            int positiveId = arguments.getInt(POSITIVE_MESSAGE_ID_KEY);
            if(positiveId != -1){
                builder.setPositiveButton(positiveId, positiveListener);
                setCancelable(false);
            }
        }
        if(arguments.containsKey("title")){
            String message = arguments.getString("title");
            if(message != null){
                builder.setTitle(message);
            }
        } else {
            // The id-based factory always writes TITLE_ID_KEY, so -1 is the only way to say no
            // title.
            int titleId = arguments.getInt(TITLE_ID_KEY);
            if(titleId != -1){
                builder.setTitle(titleId);
            }
        }
        if(arguments.containsKey(NEGATIVE_MESSAGE_KEY)){
            String message = arguments.getString(NEGATIVE_MESSAGE_KEY);
            if(message != null){
                builder.setNegativeButton(message, dismissListener);
            }
        } else {
            // Negative buttons never broadcast; both branches attach dismissListener.
            int negativeId = arguments.getInt(NEGATIVE_MESSAGE_ID_KEY);
            if(negativeId != -1){
                builder.setNegativeButton(negativeId, dismissListener);
            }
        }
        return builder;
    }
}
