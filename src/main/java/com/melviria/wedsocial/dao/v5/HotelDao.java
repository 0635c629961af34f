package com.melviria.wedsocial.dao.v5;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table HOTEL in schema 5; no step reads or writes its rows.
 */
public class HotelDao {

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'HOTEL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'ADDRESS' TEXT," + // 4: address
                "'WEBSITE' TEXT," + // 5: website
                "'ADDITIONAL_INFO' TEXT," + // 6: additionalInfo
                "'PHONE' TEXT," + // 7: phone
                "'THUMBNAIL' TEXT," + // 8: thumbnail
                "'THUMBNAIL_IS_LOGO' INTEGER," + // 9: thumbnailIsLogo
                "'ORDER' INTEGER," + // 10: order
                "'WEDDING_ID' INTEGER NOT NULL );"); // 11: weddingId
    }

}
