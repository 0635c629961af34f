/*
 * Shows a list of weddings, one row each, and highlights the wedding whose id matches the current
 * one. The constructor wraps each wedding with a current flag before handing the list to
 * ArrayAdapter, so the flag is fixed at construction and a different current wedding needs a new
 * adapter. getView recycles rows through the holder kept in each row's tag. It loads a circular
 * cover image that falls back to a default drawable, then fills in the title, a long-form date, an
 * admin label and the selection badge. Item ids are the wedding ids and are declared stable.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.util.transform.CircularBitmapProcessor;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Associates {@link com.melviria.wedsocial.dao.Wedding} instances with wedding list item views.
 */
public class WeddingListAdapter extends ArrayAdapter<WeddingListAdapter.WeddingWrapper> {

    /**
     * Shared by all rows. Images are cached in memory and on disk, scaled exactly to the view, and
     * cropped to a circle by the pre-processor before display.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .preProcessor(new CircularBitmapProcessor())
        .build();

    private final LayoutInflater inflater;

    /**
     * Wraps the weddings, marking the one with the given id as current.
     */
    public WeddingListAdapter(Context context, List<Wedding> weddings, long currentWeddingId) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default one.
        super(context, 0, wrapWeddings(weddings, currentWeddingId));
        inflater = LayoutInflater.from(context);
    }

    /**
     * Wraps the weddings, marking the one with the given id as current.
     */
    private static List<WeddingWrapper> wrapWeddings(List<Wedding> weddings, long currentWeddingId) {
        // Keeps the caller's order. For example, ids 3, 7, 9 with current id 7 yield flags false,
        // true, false. If no id matches, every flag is false.
        final List<WeddingWrapper> result = new ArrayList<>(weddings.size());
        for (Wedding wedding : weddings) {
            result.add(new WeddingWrapper(wedding, wedding.getId() == currentWeddingId));
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wedding_list, parent, false);
            if (convertView == null) {
                throw new IllegalStateException("Failed to initialize a layout");
            }
            // A fresh row gets a new holder, and the holder's constructor stores itself as the
            // row's tag. The else branch relies on that tag being present on every recycled row.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WeddingWrapper item = getItem(position);
        final Wedding wedding = item.wedding;

        final String imageUrl =
                TextUtils.isEmpty(wedding.getImageUrl()) ? "drawable://" + R.drawable.default_wedding_image : wedding.getImageUrl();

        final ImageView iconView = holder.icon;
        // Show the default image first, then load the wedding image and fall back to the default on failure.
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_wedding_image, holder.icon, displayOptions);
        // iconView is captured as a final local for the listener. On failure the cause is logged
        // to Crashlytics and the default drawable is shown again in the same view.
        ImageLoader.getInstance().displayImage(imageUrl, holder.icon, displayOptions,
            new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Crashlytics.logException(failReason.getCause());
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_wedding_image, iconView, displayOptions);
                }
            });

        // Every field is set on every call, so a recycled row never keeps a previous wedding's
        // title, date, label or badge.
        holder.titleText.setText(wedding.getTitle().toUpperCase());

        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        // Uses the device's default locale in its long date style.
        final String weddingDate = dateFormat.format(wedding.getWeddingDate());
        holder.dateText.setText(weddingDate);

        // The label shows only for weddings the user administers.
        holder.myWeddingLabel.setVisibility(wedding.isAdmin() ? View.VISIBLE : View.GONE);

        // Both branches set the background and the badge, so a recycled row that was once current
        // loses its highlight.
        if (item.current) {
            convertView.setBackgroundResource(R.drawable.wedding_row_background_current);
            holder.selectedBadge.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(R.drawable.wedding_row_background);
            holder.selectedBadge.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The wedding's own id is the item id, which is why hasStableIds can return true.
        return getItem(position).wedding.getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds the views of a wedding list item.
     */
    static class ViewHolder {
        ImageView icon;

        TextView myWeddingLabel;

        TextView titleText;

        TextView dateText;

        TextView selectedBadge;

        public ViewHolder(final View view) {
            // Fills the fields through the generated injector, then stores the holder on the row
            // so that getView can reuse it when the row is recycled.
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    /**
     * Wraps a {@link com.melviria.wedsocial.dao.Wedding} with a flag telling whether it is the current one.
     */
    public static class WeddingWrapper {
        public Wedding wedding;

        public boolean current;

        public WeddingWrapper(Wedding wedding, boolean current) {
            this.wedding = wedding;
            this.current = current;
        }
    }

}
