package com.melviria.wedsocial.dao;

import android.content.Context;

import com.melviria.wedsocial.util.DbUtils;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The stored photo feed of one wedding. New feed rows are stored hidden (visibleToUser false)
 * until showHiddenImages reveals them.
 */
public class GuestFeed {

    private final Context context;
    private final long weddingId;

    public GuestFeed(Context context, long weddingId) {
        this.context = context;
        this.weddingId = weddingId;
    }

    /** The wedding's visible images in the user's photo sort order, as ViewImageActivity pages them. */
    public List<StreamImage> getVisibleImages() {
        return DbHelper.getDaoSession(context).getStreamImageDao().queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId), StreamImageDao.Properties.VisibleToUser.eq(true))
                .orderDesc(DbUtils.getPhotoSortProperty(context))
                .list();
    }

    /** How many of the wedding's images wait hidden. */
    public long countHiddenImages() {
        return hiddenImages(DbHelper.getDaoSession(context).getStreamImageDao()).count();
    }

    /** Makes the wedding's hidden images visible. */
    public void showHiddenImages() {
        StreamImageDao dao = DbHelper.getDaoSession(context).getStreamImageDao();
        List<StreamImage> hidden = hiddenImages(dao).list();
        for (StreamImage image : hidden) {
            image.setVisibleToUser(true);
        }
        dao.updateInTx(hidden);
    }

    private QueryBuilder<StreamImage> hiddenImages(StreamImageDao dao) {
        return dao.queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId), StreamImageDao.Properties.VisibleToUser.eq(false));
    }

}
