package com.avast.android.dialogs.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the styled-dialogs library's BaseDialogFragment: a support DialogFragment that
 * shows a plain AlertDialog built from what the subclass puts into the Builder in build(Builder).
 * Button listeners are View.OnClickListeners and decide themselves whether to dismiss.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Filled in by the subclass: title, message, custom view, items and buttons.
     */
    protected abstract Builder build(Builder builder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The library builds its own styled layout into a themed Dialog; this stub returns a
        // platform AlertDialog with the default look instead.
        return build(new Builder(getActivity())).create();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private ListAdapter items;
        private int selectedItem;
        private AdapterView.OnItemClickListener itemClickListener;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Custom content view. */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Items list; the list scrolls to selectedItem. */
        public Builder setItems(ListAdapter adapter, int selectedItem, AdapterView.OnItemClickListener listener) {
            items = adapter;
            this.selectedItem = selectedItem;
            itemClickListener = listener;
            return this;
        }

        private AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (view == null && items == null) {
                if (message != null) {
                    builder.setMessage(message);
                }
            } else {
                builder.setView(createContent());
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            AlertDialog dialog = builder.create();
            // Creating the dialog now makes its buttons exist, so the View listeners replace the
            // default handler that would dismiss on every click.
            dialog.create();
            setListener(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
            setListener(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
            return dialog;
        }

        private View createContent() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (message != null) {
                int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
                TextView messageView = new TextView(context);
                messageView.setPadding(padding, padding / 2, padding, padding / 2);
                messageView.setText(message);
                content.addView(messageView);
            }
            if (view != null) {
                content.addView(view);
            }
            if (items != null) {
                ListView listView = new ListView(context);
                listView.setAdapter(items);
                listView.setOnItemClickListener(itemClickListener);
                listView.setSelection(selectedItem);
                content.addView(listView);
            }
            return content;
        }

        private static void setListener(View button, View.OnClickListener listener) {
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }
    }
}
