/*
 * Helpers over locally stored weddings: ordering a list for display, deciding whether a wedding
 * counts as ended, checking for more than one wedding, and the guest photo type codes.
 */
package com.melviria.wedsocial.util;

import android.content.Context;

import com.melviria.wedsocial.Application;
import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WeddingUtils {

    public static List<Wedding> orderWeddings(List<Wedding> weddings) {
        List<Wedding> sortedWeddings = new LinkedList<Wedding>();
        Wedding currentWedding = null;
        List<Wedding> othersWeddings = new ArrayList<Wedding>();

        // The result puts the admin wedding first, then the other weddings in input order, then
        // weddings dated before yesterday in reverse input order. If several admin weddings are
        // seen, only the last is kept. Once an admin wedding has been seen, the first later
        // wedding that is neither admin nor past ends the loop, and it and all that follow are
        // appended unsorted. For example, [A admin, B past, C, D past] gives [A, C, D, B].
        for (Wedding wedding : weddings) {
            if (wedding.isAdmin()) {
                currentWedding = wedding;
            }else if (wedding.getWeddingDate() != null && DateUtils.isBeforeYesterday(wedding.getWeddingDate())) {
                sortedWeddings.add(0, wedding);
            } else if (currentWedding != null) {
                othersWeddings.addAll(weddings.subList(weddings.indexOf(wedding), weddings.size()));
                break;
            } else {
                othersWeddings.add(wedding);
            }
        }

        sortedWeddings.addAll(0, othersWeddings);
        if (currentWedding != null) {
            sortedWeddings.add(0, currentWedding);
        }

        return sortedWeddings;
    }

    public static boolean isWeddingEnded(long weddingId, Context context) {
        Wedding currentWedding = DbHelper.getDaoSession(context)
                .getWeddingDao().queryBuilder()
                .where(WeddingDao.Properties.Id.eq(weddingId))
                .unique();

        boolean endedWedding = false;

        // The wedding counts as ended only when its date has passed, Application.isDebugEnabled()
        // is false and the rate-footer preference is set. A missing wedding or date gives false.
        if (currentWedding != null && currentWedding.getWeddingDate() != null) {
            Date today = new Date();
            endedWedding = today.after(currentWedding.getWeddingDate());

            if (endedWedding && Application.isDebugEnabled()) {
                endedWedding = false;
            }

            endedWedding = endedWedding && Preferences.getShouldShowRateFooter(context);
        }
        return endedWedding;
    }

    /**
     * Checks if the current user has more than one wedding.
     * @return True if user has more than one wedding, otherwise false
     */
    public static boolean hasMultipleWeddings(Context context) {
        List<Wedding> weddings = DbHelper.getDaoSession(context).getWeddingDao().loadAll();
        return weddings.size() > 1;
    }

    public static enum WeddingGuestPhotoType {
        USER_UPLOAD(0), INSTAGRAM(1);

        private final int mPhotoType;

        private WeddingGuestPhotoType(int photoType) {
            mPhotoType = photoType;
        }

        public int getPhotoType() {
            return mPhotoType;
        }
    }
}
