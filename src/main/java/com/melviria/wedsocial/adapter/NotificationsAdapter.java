/*
 * Renders comment and like notifications as rows with a sentence such as 'First Last liked your
 * photo.', a relative time, a type icon and a thumbnail loaded with Glide. The constructor drops
 * every notification whose type is not in notificationTypes, so getView never reaches the throwing
 * defaults of typeIconResId and typeVerb. Rows newer than lastSeenDate get the bold typeface, the
 * rest the regular one. Rows are reused through a ViewHolder stored as the row view's tag.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.Notification;
import com.melviria.wedsocial.util.DateUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NotificationsAdapter extends ArrayAdapter<Notification> {
  /**
   * Loaded once in the constructor and shared by every row.
   */
  private final Typeface unreadTypeface;
  private final Typeface readTypeface;
  private final List<String> notificationTypes;
  private final LayoutInflater inflater;
  private final Date lastSeenDate;

  public NotificationsAdapter(
      Context context, List<Notification> notifications, Date lastSeenDate) {
    // Resource id 0 is passed because getView inflates row_notification itself.
    super(context, 0, notifications);
    unreadTypeface = Typeface.createFromAsset(getContext().getAssets(),
        getContext().getString(R.string.font_family_bold));
    readTypeface = Typeface.createFromAsset(getContext().getAssets(),
        getContext().getString(R.string.custom_font_regular));
    // typeIconResId and typeVerb throw for any other type, so this list must match their cases.
    notificationTypes = Arrays.asList("comment", "like");

    inflater = LayoutInflater.from(context);
    this.lastSeenDate = lastSeenDate;
    // Filtering runs before any row is drawn; ArrayAdapter.remove works on the list passed in, so
    // the caller's list loses the same items.
    removeUnknownTypes();
  }

  private void removeUnknownTypes() {
    // Walk backwards so removing an item does not skip the one after it.
    for (int i = getCount() - 1; i >= 0; i--) {
      Notification item = getItem(i);
      if (!notificationTypes.contains(item.getType())) {
        remove(item);
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Notification item = getItem(position);
    ViewHolder holder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.row_notification, parent, false);
      holder = new ViewHolder(convertView);
    } else {
      // The tag was set by the ViewHolder constructor when the row was first inflated.
      holder = (ViewHolder) convertView.getTag();
    }

    holder.message.setText(buildMessage(item));
    // getRelativeTime is given the notification time in milliseconds.
    holder.time.setText(DateUtils.getRelativeTime(item.getDateTime().getTime()));
    holder.icon.setText(typeIconResId(item.getType()));

    applyTypeface(holder, item.getDateTime());

    // Glide ties the load to holder.imageView, so a reused row shows this notification's thumbnail
    // rather than the last one.
    Glide.with(getContext()).load(item.getThumbnailLarge()).into(holder.imageView);
    return convertView;
  }

  private void applyTypeface(ViewHolder holder, Date notificationDate) {
    Log.d("Notification Date", notificationDate.toString());
    Log.d("Last Notification Date", lastSeenDate.toString());

    // A notification strictly newer than lastSeenDate gets unreadTypeface; one at or before it gets
    // readTypeface.
    if (notificationDate.after(lastSeenDate)) {
      holder.time.setTypeface(unreadTypeface);
      holder.message.setTypeface(unreadTypeface);
    } else {
      holder.time.setTypeface(readTypeface);
      holder.message.setTypeface(readTypeface);
    }
  }

  private String buildMessage(Notification notification) {
    String verb = typeVerb(notification.getType());

    StringBuilder message = new StringBuilder();
    // For a like this builds "First Last liked your photo."; for a comment the verb is "commented
    // on".
    message.append(notification.getFirstName());
    message.append(" ");
    message.append(notification.getLastName());
    message.append(" ");
    message.append(verb);
    message.append(" ");
    message.append("your photo.");

    return message.toString();
  }

  private int typeIconResId(String type) {
    int resId;
    switch (type) {
      case "comment":
        resId = R.string.notification_comment_icon;
        break;
      case "like":
        resId = R.string.notification_like_icon;
        break;
      default:
        throw new RuntimeException("Unknown Notification Type");
    }

    return resId;
  }

  private String typeVerb(String type) {
    String verb;
    switch (type) {
      case "comment":
        verb = "commented on";
        break;
      case "like":
        verb = "liked";
        break;
      default:
        throw new RuntimeException("Unknown Notification Type");
    }

    return verb;
  }

  @Override
  public boolean hasStableIds() {
    // Holds only while each notification id is unique within the list.
    return true;
  }

  /**
   * The notification's own id, so an id stays with its notification when the list changes.
   */
  @Override
  public long getItemId(int position) {
    return getItem(position).getId();
  }

  static class ViewHolder {
    TextView message;
    TextView time;
    TextView icon;
    ImageView imageView;

    public ViewHolder(View view) {
      ButterKnife.inject(this, view);
      // getView relies on this tag to get the holder back when it reuses a row.
      view.setTag(this);
    }
  }
}
