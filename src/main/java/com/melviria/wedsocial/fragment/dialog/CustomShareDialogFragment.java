/*
 * Builds an in-app chooser for a share intent. createShareDialog asks the PackageManager which
 * activities accept the intent and stores their labels, icons as Bitmaps, and package and activity
 * names as parallel arrays in the argument bundle, along with the intent, title and analytics
 * category. build reads the arrays back and shows one row per target through ChooserAdapter. On a
 * tap it logs an analytics event, points the intent at the chosen component and starts it. Every
 * array shares the same index, so row i maps to packageNames[i] and activityNames[i].
 */
package com.melviria.wedsocial.fragment.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.util.BitmapUtils;
import com.melviria.wedsocial.util.MultiTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a share dialog listing the activities that can handle a share intent.
 */
public class CustomShareDialogFragment extends SimpleDialogFragment {

    /**
     * Creates a custom share dialog.
     *
     * @param shareIntent   The share intent.
     * @param packageManager   Package manager used to build the list of applications that can handle
     *                         the share intent.
     * @param titleResId    The title string id.
     * @param gaCategory    The category to be sent for the Google Analytics event.
     * @return The share dialog fragment.
     */
    public static CustomShareDialogFragment createShareDialog(
            Intent shareIntent,
            PackageManager packageManager,
            int titleResId,
            String gaCategory) {
        CustomShareDialogFragment dialogFragment = new CustomShareDialogFragment();

        // Flags 0 applies no filtering such as MATCH_DEFAULT_ONLY. If nothing matches, every array
        // below is empty and the dialog lists no rows.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareIntent, 0);

        String[] activityNames = new String[resolveInfoList.size()];
        String[] packageNames = new String[resolveInfoList.size()];
        int i = 0;

        // Both loops walk resolveInfoList in the same order with a shared counter, which keeps all
        // four arrays aligned by index.
        for(ResolveInfo info : resolveInfoList){
            activityNames[i] = info.activityInfo.name;
            packageNames[i] = info.activityInfo.applicationInfo.packageName;
            i++;
        }

        // The counter is reset so the second loop writes from index 0 again.
        i = 0;
        String[] labelStrings = new String[resolveInfoList.size()];
        Bitmap[] icons = new Bitmap[resolveInfoList.size()];
        for(ResolveInfo info : resolveInfoList){
            labelStrings[i] = info.loadLabel(packageManager).toString();
            // A Drawable cannot be stored in a Bundle, so each icon is rendered to a Bitmap. A
            // Bitmap is Parcelable and can go into putParcelableArray.
            icons[i] = BitmapUtils.drawableToBitmap(info.loadIcon(packageManager));
            i++;
        }

        Bundle arguments = new Bundle();
        arguments.putStringArray("labels", labelStrings);
        arguments.putParcelableArray("icons", icons);
        arguments.putParcelable("intent", shareIntent);
        arguments.putStringArray("activityNames", activityNames);
        arguments.putStringArray("packageNames", packageNames);
        arguments.putInt("titleResId", titleResId);
        arguments.putString("gaCategory", gaCategory);

        // Everything build needs lives in the arguments, so a recreated fragment can rebuild the
        // same list without querying the PackageManager again.
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        Bundle arguments = getArguments();

        // All seven keys are required; a bundle missing any of them throws instead of producing a
        // half-built chooser.
        if(
                !arguments.containsKey("labels") ||
                !arguments.containsKey("icons") ||
                !arguments.containsKey("intent") ||
                !arguments.containsKey("activityNames") ||
                !arguments.containsKey("packageNames") ||
                !arguments.containsKey("titleResId") ||
                !arguments.containsKey("gaCategory")
                ){
            throw new IllegalArgumentException("Must provide arguments to custom share dialog.");
        }

        final Intent intent = arguments.getParcelable("intent");
        final String[] activityNames = arguments.getStringArray("activityNames");
        final String[] packageNames = arguments.getStringArray("packageNames");
        final int titleResId = arguments.getInt("titleResId");
        final String gaCategory = arguments.getString("gaCategory");
        List<Pair<String, Bitmap>> list = new ArrayList<Pair<String,Bitmap>>();

        String[] labels = arguments.getStringArray("labels");
        // A Bundle read back from a parcel, as after process death, holds a Parcelable[], not a
        // Bitmap[], so each icon is cast on its own.
        Parcelable[] icons = arguments.getParcelableArray("icons");

        // Labels and icons are paired by position, e.g. labels[2] with icons[2]. This keeps the
        // index that the click handler uses for packageNames and activityNames.
        for(int i=0; i<labels.length; i++){
            list.add(new Pair<String, Bitmap>(labels[i], (Bitmap) icons[i]));
        }

        builder.setTitle(titleResId);
        final ChooserAdapter adapter = new ChooserAdapter(getActivity(), list);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.simple_dialog_chooser, null);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The event's action is the tapped row's label, and the last viewed wedding id
                // from Preferences is passed along with it.
                MultiTracker.getInstance().trackEventForGuest(
                        getActivity(),
                        gaCategory,
                        ((ChooserAdapter) adapterView.getAdapter()).getChooserItem(i).first,
                        Preferences.getLastWeddingViewedId(getActivity())
                );
                // Setting an explicit component sends the intent straight to the picked activity
                // rather than to any system chooser. The dialog is dismissed first, then the
                // activity is started.
                ComponentName componentName = new ComponentName(packageNames[i], activityNames[i]);
                intent.setComponent(componentName);
                dismiss();
                startActivity(intent);
            }
        });
        builder.setView(view);

        return builder;
    }

    /**
     * Adapter over (label, icon) pairs, where a row position is the list index.
     */
    private class ChooserAdapter extends BaseAdapter {
        private Context context;
        private List<Pair<String, Bitmap>> items;

        @Override
        public Object getItem(int position) {
            return getChooserItem(position);
        }

        public ChooserAdapter(Context context, List<Pair<String, Bitmap>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public Pair<String,Bitmap> getChooserItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * When the ListView recycles a row it passes it in as convertView, so only new rows are
         * inflated. Inflating against viewGroup with attachToRoot false applies the row layout's
         * parameters without adding the row to the parent.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflate the view if needed.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.chooser_item, viewGroup, false);
            }

            TextView labelView = (TextView) convertView.findViewById(android.R.id.text1);
            ImageView iconView = (ImageView) convertView.findViewById(android.R.id.icon);
            labelView.setText(items.get(i).first);
            iconView.setImageBitmap(items.get(i).second);
            return convertView;
        }
    }
}
