/*
 * Backs a multi-select grid of photo files: each row loads its file into a square image, and
 * tapping it flips that position's checked state in the base adapter. Item ids are the positions
 * themselves, so the checked set holds positions, which getSelectedPhotoPaths turns back into
 * absolute paths. When the action mode's choose item is tapped, those paths go out in a local
 * broadcast to any receiver listening for GalleryActivity.galleryImagesKey.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.GalleryActivity;
import com.melviria.wedsocial.ui.SquareImageView;
import com.melviria.wedsocial.ui.multichoiceadapter.MultiChoiceBaseAdapter;
import com.melviria.wedsocial.util.MultiTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GalleryAdapter extends MultiChoiceBaseAdapter {

    protected final static String TAG = GalleryAdapter.class.getSimpleName();

    private final Context context;
    private final List<File> photoFiles;

    @Override
    public Object getItem(int position) {
        return getPhotoPath(position);
    }

    public GalleryAdapter(Bundle savedInstanceState, Context context, List<File> photoFiles) {
        super(savedInstanceState);
        this.photoFiles = photoFiles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoFiles.size();
    }

    public String getPhotoPath(int position) {
        return photoFiles.get(position).getAbsolutePath();
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, photoFiles must keep its order while anything is checked, or
        // a checked id will name a different file.
        return position;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_photo_gallery, parent, false);
        }

        // The cast requires the root of row_photo_gallery to be a SquareImageView.
        SquareImageView squareImageView = (SquareImageView) view;

        // load images using glide
        Glide.with(context)
                .load(photoFiles.get(position).getAbsolutePath())
                .into(squareImageView);

        // A fresh listener per bind captures the current position, so a recycled view toggles the
        // row it now shows.
        squareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });

        return view;
    }

    private void toggleSelection(int position) {
        if (isPositionSelected(position))
            setItemChecked(position, false);
        else
            setItemChecked(position, true);
    }

    private boolean isPositionSelected(int position) {
        // The cast to long matters: the set holds Long values, and a plain int would box to
        // Integer and never be found.
        return getCheckedItems().contains((long) position);
    }

    private String[] getSelectedPhotoPaths() {
        List<String> data = new ArrayList<>();

        Set<Long> positions = getCheckedItems();
        // Paths follow the iteration order of the checked set. With nothing checked, the result is
        // an empty array.
        for (Long id : positions) {
            data.add(getPhotoPath(id.intValue()));
        }

        return data.toArray(new String[data.size()]);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.gallery, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        // Only the choose item is handled and reported as consumed. Any other item returns false.
        if (itemId == R.id.choose) {
            MultiTracker.getInstance().trackEventWithLabel(context, "GuestFeed", "Choose from Camera Roll",
                    Preferences.getAnalyticsLabel(context));

            Intent intent = new Intent(GalleryActivity.galleryImagesKey);
            intent.putExtra("photosPaths", getSelectedPhotoPaths());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return true;
        }
        return false;
    }
}
