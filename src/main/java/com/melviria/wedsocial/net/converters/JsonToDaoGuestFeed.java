/*
 * Writes a wedding's guest photo feed, given as a server JSON array, into StreamImage rows matched
 * by server id, inside one transaction. New server ids get full rows; known ids get refreshed
 * counters, and rows flagged as saved locally also have their local files deleted and their URLs,
 * dates and aspect ratio reloaded. The static helpers pick image URLs by screen width, parse feed
 * dates with the shared ISO-8601 format and compute aspect ratios. removeDeletedImages deletes
 * rows whose server id is missing from a feed array, and getLikedStates and restoreLikedStates
 * copy liked flags out and back, keyed by local row id.
 */
package com.melviria.wedsocial.net.converters;

import android.os.Environment;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.StreamImage;
import com.melviria.wedsocial.dao.StreamImageDao;
import com.melviria.wedsocial.util.WeddingUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonToDaoGuestFeed {

    /**
     * Shared by every method here: it formats Instagram epoch times into ISO-8601 text and parses
     * the feed's time strings, and text it cannot parse, including "", raises ParseException.
     */
    private static final DateFormat dateFormat = new ISO8601DateFormat();

    /**
     * Each array element must be a JSON object whose "id" is the server id; rows are found by that
     * server id, never by local key, so the same feed can be saved again without duplicating rows.
     */
    public static void saveGuestFeed(final DaoSession daoSession, final long weddingId, final JSONArray array, final int screenWidth) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                final StreamImageDao streamImageDao = daoSession.getStreamImageDao();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject guestFeed = array.optJSONObject(i);
                    long serverId = guestFeed.optLong("id");

                    // unique() expects at most one row per server id and fails if it finds more,
                    // so the insert path below must stay the only place that creates rows for a
                    // server id.
                    final StreamImage streamImage = streamImageDao.queryBuilder()
                                                                  .where(StreamImageDao.Properties.ServerId.eq(serverId)).unique();
                    // Three paths: an unknown server id inserts a full row, a known row saved
                    // locally is rebuilt from the feed, and any other known row only gets new
                    // counters and poster id.
                    if (streamImage == null) {
                        //new image - insert
                        StreamImage imageDb = new StreamImage();
                        imageDb.setServerId(serverId);
                        // Both default to empty, and Instagram items never set a last name, so
                        // their rows store "".
                        String owner = "";
                        String lastName = "";
                        JSONObject photo = guestFeed.optJSONObject("photo");
                        // The aspect ratio always comes from the "photo" object, even for
                        // Instagram items whose URLs come from "instagram_item".
                        setAspectRatio(imageDb, photo);

                        String timeTaken = "";
                        int photoType = guestFeed.optInt("photo_type");
                        if (photoType == WeddingUtils.WeddingGuestPhotoType.INSTAGRAM.getPhotoType()) {
                            imageDb.setIsFromInstagram(true);
                            //instagram image
                            JSONObject instagramPhoto = guestFeed.optJSONObject("instagram_item");
                            owner = instagramPhoto.optString("username");
                            // The Instagram time is in seconds and is widened to milliseconds; for
                            // example 1400000000 becomes 1400000000000. A missing value gives 0,
                            // so timeTaken stays "" and setTimeTaken later leaves the date unset.
                            long photoTimeTaken = instagramPhoto.optInt("instagram_created_time");
                            photoTimeTaken *= 1000L;
                            if (photoTimeTaken != 0) {
                                timeTaken = dateFormat.format(new Date(photoTimeTaken));
                            }
                            setImageUrls(imageDb, instagramPhoto, screenWidth, WeddingUtils.WeddingGuestPhotoType.INSTAGRAM);
                        }
                        else {
                            imageDb.setIsFromInstagram(false);
                            owner = guestFeed.optString("first_name");
                            lastName = guestFeed.optString("last_name");
                            setImageUrls(imageDb, photo, screenWidth, WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD);
                            // User uploads carry time_taken as text already, which setTimeTaken
                            // parses with the shared ISO-8601 format.
                            timeTaken = guestFeed.optString("time_taken");
                        }

                        imageDb.setFirstName(owner);
                        imageDb.setLastName(lastName);

                        String timePosted = guestFeed.optString("time_posted");
                        setTimeUploaded(imageDb, timePosted);
                        setTimeTaken(imageDb, timeTaken);
                        imageDb.setWeddingId(weddingId);
                        // New rows start as not saved locally and not visible; the feed code never
                        // sets them visible.
                        imageDb.setSavedLocally(false);
                        imageDb.setTotalComments(guestFeed.optInt("comments_count"));
                        imageDb.setTotalLikes(guestFeed.optInt("likes_count"));
                        imageDb.setGuestId(guestFeed.optLong("posted_by_id"));
                        imageDb.setVisibleToUser(false);

                        streamImageDao.insert(imageDb);
                    }
                    else {
                        // For a row flagged as saved locally, its url field holds a local file
                        // path, which is deleted before the feed URLs replace it.
                        if (streamImage.getSavedLocally()) {
                            //replace local file with new one
                            streamImage.setSavedLocally(false);
                            File localPhoto = new File(streamImage.getUrl());
                            localPhoto.delete();
                            // The full-size file goes through deleteFullPicture, which keeps
                            // copies placed in the DCIM gallery folder.
                            deleteFullPicture(streamImage.getFullUrl());
                            JSONObject photo = guestFeed.optJSONObject("photo");
                            setAspectRatio(streamImage, photo);
                            String timeTaken = "";

                            int photoType = guestFeed.optInt("photo_type");
                            if (photoType == WeddingUtils.WeddingGuestPhotoType.INSTAGRAM.getPhotoType()) {
                                streamImage.setIsFromInstagram(true);
                                JSONObject instagramPhoto = guestFeed.optJSONObject("instagram_item");
                                setImageUrls(streamImage, instagramPhoto, screenWidth, WeddingUtils.WeddingGuestPhotoType.INSTAGRAM);
                                long photoTimeTaken = instagramPhoto.optInt("instagram_created_time");
                                photoTimeTaken *= 1000L;
                                if (photoTimeTaken != 0) {
                                    timeTaken = dateFormat.format(new Date(photoTimeTaken));
                                }
                            }
                            else {
                                streamImage.setIsFromInstagram(false);
                                setImageUrls(streamImage, photo, screenWidth, WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD);
                                timeTaken = guestFeed.optString("time_taken");
                            }
                            String timePosted = guestFeed.optString("time_posted");
                            setTimeUploaded(streamImage, timePosted);
                            setTimeTaken(streamImage, timeTaken);

                            streamImage.setTotalComments(guestFeed.optInt("comments_count"));
                            streamImage.setTotalLikes(guestFeed.optInt("likes_count"));
                            streamImage.setGuestId(guestFeed.optLong("posted_by_id"));

                            // The first and last names keep their stored values on this path; only
                            // photo data, dates and counters are replaced.
                            streamImageDao.update(streamImage);
                        }
                        else {
                            // Rows not saved locally keep their stored URLs, dates and names; only
                            // comment count, like count and poster id follow the feed.
                            streamImage.setTotalComments(guestFeed.optInt("comments_count"));
                            streamImage.setTotalLikes(guestFeed.optInt("likes_count"));
                            streamImage.setGuestId(guestFeed.optLong("posted_by_id"));

                            streamImageDao.update(streamImage);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Deletes the file at fullUrl unless its parent directory is exactly DCIM/WedSocial in public
     * external storage.
     */
    public static void deleteFullPicture(String fullUrl) {
        File fullPictureFile = new File(fullUrl);
        File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "WedSocial");
        // pictures saved to the gallery are kept
        if(!fullPictureFile.getParentFile().equals(picturesDir))
            fullPictureFile.delete();
    }

    /**
     * The full URL comes from "original" for uploads and "large_image" for Instagram; the small
     * and large URLs depend on the width bucket. For example, screenWidth 720 gives an upload
     * thumbnail_400 and thumbnail_800_ret, and an Instagram item small_image and large_image.
     */
    public static void setImageUrls(StreamImage streamImage, JSONObject photo, int screenWidth, WeddingUtils.WeddingGuestPhotoType photoType) {
        streamImage.setFullUrl(photoType == WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD ? photo.optString("original") :
            photo.optString("large_image"));
        if (screenWidth <= 600) {
            if (photoType == WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD) {
                //user image
                    streamImage.setUrl(photo.optString("thumbnail_400"));
                    streamImage.setLargeUrl(photo.optString("thumbnail_600"));                
            }
            else {
                //instagram image
                streamImage.setUrl(photo.optString("small_image"));
                streamImage.setLargeUrl(photo.optString("medium_image"));
            }
        }
        else if (screenWidth <= 800) {
            if (photoType == WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD) {
                //user image
                streamImage.setUrl(photo.optString("thumbnail_400"));
                streamImage.setLargeUrl(photo.optString("thumbnail_800_ret"));
            }
            else {
                //instagram image
                streamImage.setUrl(photo.optString("small_image"));
                streamImage.setLargeUrl(photo.optString("large_image"));
            }
        }
        else {
            if (photoType == WeddingUtils.WeddingGuestPhotoType.USER_UPLOAD) {
                //user image
                streamImage.setUrl(photo.optString("thumbnail_600"));
                streamImage.setLargeUrl(photo.optString("thumbnail_1200"));
            }
            else {
                //instagram image
                streamImage.setUrl(photo.optString("medium_image"));
                streamImage.setLargeUrl(photo.optString("large_image"));
            }
        }
    }

    /**
     * A timePosted that does not parse, such as "", leaves the row's upload time as it was.
     */
    public static void setTimeUploaded(StreamImage streamImage, String timePosted) {
        try {
            streamImage.setTimeUploaded(dateFormat.parse(timePosted));
        }
        catch (ParseException e) {
            // unparseable dates are left unset
        }
    }

    /**
     * A timeTaken that does not parse leaves the row's time taken as it was.
     */
    public static void setTimeTaken(StreamImage streamImage, String timeTaken) {
        try {
            streamImage.setTimeTaken(dateFormat.parse(timeTaken));
        }
        catch (ParseException e) {
            // unparseable dates are left unset
        }
    }

    public static void setAspectRatio(StreamImage streamImage, JSONObject photo) {
        // Float division of width by height, for example 1200 / 800 gives 1.5; a missing height
        // reads as 0, which yields Infinity, or NaN when width is also 0.
        streamImage.setAspectRatio((float)photo.optInt("width") / photo.optInt("height"));
    }

    /**
     * Returns each of the wedding's rows' liked flag keyed by local id, the key form
     * restoreLikedStates looks up.
     */
    public static Map<Long, Boolean> getLikedStates(DaoSession daoSession, long weddingId) {
        List<StreamImage> storedImages = daoSession.getStreamImageDao().queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId)).list();
        Map<Long, Boolean> data = new HashMap<Long, Boolean>();
        for (StreamImage streamImage: storedImages) {
            data.put(streamImage.getId(), streamImage.isLiked());
        }

        return data;
    }

    /**
     * Rows are loaded outside the transaction and updated inside it; rows whose local id is absent
     * from the map keep their current liked flag.
     */
    public static void restoreLikedStates(DaoSession daoSession, long weddingId, final Map<Long, Boolean> imageStates) {
        final List<StreamImage> storedImages = daoSession.getStreamImageDao().queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId)).list();

        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (StreamImage streamImage: storedImages) {
                    Boolean liked = imageStates.get(streamImage.getId());
                    if (liked != null) {
                        streamImage.setLiked(liked);
                        streamImage.update();
                    }
                }
            }
        });
    }

    /**
     * Deletes two groups of the wedding's rows in one transaction: rows not saved locally whose
     * server id is not in the array, and rows saved locally whose server id is not in the array
     * and whose upload time is more than ten minutes old.
     */
    public static void removeDeletedImages(final DaoSession daoSession, long weddingId, JSONArray array) {
        final StreamImageDao streamImageDao = daoSession.getStreamImageDao();
        //remove images that are missing from JSON response
        //don't delete locally saved images

        //First gets the rows of deleted/missing server images
        List<StreamImage> storedImages = streamImageDao.queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId))
                .where(StreamImageDao.Properties.SavedLocally.eq(false))
                .list();

        //images from json
        Set<Long> serverIds = new HashSet<Long>(array.length());
        // Collects every server id present in the array; a row whose server id is here is never
        // deleted.
        for (int i = 0; i < array.length(); i++) {
            JSONObject guestFeed = array.optJSONObject(i);
            long serverId = guestFeed.optLong("id");
            serverIds.add(serverId);
        }

        final Set<Long> idsToDelete = new HashSet<Long>();
        for (StreamImage image : storedImages) {
            if (!serverIds.contains(image.getServerId())) {
                idsToDelete.add(image.getId());
            }
        }

        //Second Get local images that are older than 10 mins from now but were deleted from server
        List<StreamImage> localImages = streamImageDao.queryBuilder()
                .where(StreamImageDao.Properties.WeddingId.eq(weddingId))
                .where(StreamImageDao.Properties.SavedLocally.eq(true))
                .list();

        // Now minus ten minutes in the default calendar, for example 12:05 gives 11:55.
        final Date dateTenMinutesAgo = getCutoffDate();

        for (StreamImage localImage : localImages) {
            // compareTo is positive only when the upload time is strictly before the cutoff, so an
            // image uploaded at 12:00 with cutoff 11:55 is kept even if the server list lacks it.
            if (dateTenMinutesAgo.compareTo(localImage.getTimeUploaded()) > 0) {
                //the image is older than 10 mins
                if (!serverIds.contains(localImage.getServerId()))
                    idsToDelete.add(localImage.getId());
            }
        }

        // The ids are gathered before the transaction, so the deletes run as one unit.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                //deleting missing images
                for (Long id : idsToDelete) {
                    streamImageDao.deleteByKey(id);
                }
            }
        });
    }

    private static Date getCutoffDate() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -10);
        return now.getTime();
    }
}
