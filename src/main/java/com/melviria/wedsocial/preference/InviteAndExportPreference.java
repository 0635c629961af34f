/*
 * Settings row that inflates a layout with two buttons, share and export photo, and passes their
 * taps on to listeners set from outside. onCreateView builds the view, makes each button call its
 * listener only when one is set, and puts a white 20dp icon on the left of both. The listener
 * fields are read at tap time, so they can be set before or after the view is created.
 */
package com.melviria.wedsocial.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.melviria.wedsocial.R;

public class InviteAndExportPreference extends Preference {

    public interface OnInviteClickListener {
        public void onInviteClick();
    }

    public interface OnExportPhotoClickListener {
        public void onExportPhotoClick();
    }

    /**
     * Kept from the constructor so onCreateView can get the layout inflater from it.
     */
    private final Context context;

    private Button shareButton;
    private Button exportButton;
    private OnInviteClickListener inviteListener;
    private OnExportPhotoClickListener exportPhotoListener;
    private View rootView;

    @SuppressWarnings("unused")
    public InviteAndExportPreference(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressWarnings("unused")
    public InviteAndExportPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @SuppressWarnings("unused")
    public InviteAndExportPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent, because the Preference framework adds the
        // returned view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.invite_export, parent, false);

        shareButton = (Button) rootView.findViewById(R.id.share_btn);
        exportButton = (Button) rootView.findViewById(R.id.export_photo_btn);

        // The field is read on each click rather than captured here, so a later
        // setOnInviteClickListener call also affects a view that already exists; with a null
        // listener the tap does nothing.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inviteListener != null) {
                    inviteListener.onInviteClick();
                }
            }
        });

        // Same pattern as the share button: the tap is dropped while no export listener is set.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exportPhotoListener != null) {
                    exportPhotoListener.onExportPhotoClick();
                }
            }
        });

        // setCompoundDrawables uses the drawable's own bounds, which sizeDp sets; only the left
        // slot gets an icon and the other three are cleared.
        exportButton.setCompoundDrawables(
                new IconDrawable(getContext(), Iconify.IconValue.fa_cloud_download)
                .sizeDp(20)
                .color(Color.WHITE),
                null,
                null,
                null);

        shareButton.setCompoundDrawables(
                new IconDrawable(getContext(), Iconify.IconValue.fa_share_square_o)
                .sizeDp(20)
                .color(Color.WHITE),
                null,
                null,
                null);

        return rootView;
    }

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setOnInviteClickListener(OnInviteClickListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public void setOnExportPhotoClickListener(OnExportPhotoClickListener exportPhotoListener) {
        this.exportPhotoListener = exportPhotoListener;
    }

}
