package com.melviria.wedsocial.util;

import android.content.Context;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.Comment;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;

import java.util.Iterator;
import java.util.List;

import de.greenrobot.dao.Property;

/**
 * Query helpers shared by the feed and the photo viewer.
 */
public final class DbUtils {

    /**
     * The column the user's photo sort order (Preferences.getPhotoSortingPreference) sorts on.
     */
    public static Property getPhotoSortProperty(Context context) {
        return Preferences.PhotoSortingPreference.SORT_TIME_TAKEN.getValue().equals(Preferences.getPhotoSortingPreference(context))
                ? StreamImageDao.Properties.TimeTaken : StreamImageDao.Properties.TimeUploaded;
    }

    /**
     * Removes the photo's caption from the list and returns it: the first comment posted by the
     * photo's owner. Null, with the list unchanged, when there is none.
     */
    public static Comment pollMatchingComment(List<Comment> comments, StreamImage image) {
        for (Iterator<Comment> iterator = comments.iterator(); iterator.hasNext(); ) {
            Comment comment = iterator.next();
            if (comment.getPostedById() != null && comment.getPostedById().equals(image.getGuestId())) {
                iterator.remove();
                return comment;
            }
        }
        return null;
    }
}
