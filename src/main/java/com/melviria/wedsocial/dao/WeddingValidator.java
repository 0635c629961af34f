package com.melviria.wedsocial.dao;

/**
 * Tells which of a wedding's sections have stored content. The wedding must be attached to a
 * session, as one loaded through its DAO is.
 */
public class WeddingValidator {

    private final Wedding wedding;

    private WeddingValidator(Wedding wedding) {
        this.wedding = wedding;
    }

    public static WeddingValidator forWedding(Wedding wedding) {
        return new WeddingValidator(wedding);
    }

    /** True when the wedding has at least one stored event. */
    public boolean hasValidEvents() {
        return wedding.getDaoSession().getEventDao().queryBuilder()
                .where(EventDao.Properties.WeddingId.eq(wedding.getId())).count() > 0;
    }

    /** True when the wedding has at least one stored hotel. */
    public boolean hasValidHotels() {
        return wedding.getDaoSession().getHotelDao().queryBuilder()
                .where(HotelDao.Properties.WeddingId.eq(wedding.getId())).count() > 0;
    }

}
