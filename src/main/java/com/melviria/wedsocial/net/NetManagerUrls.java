package com.melviria.wedsocial.net;

/**
 * The API paths NetManager asks for, below the version segment (/apis/v4 or /apis/v3) that the
 * request adds. Ids are the server's.
 */
public final class NetManagerUrls {

    /** POST: a guest signs up; the answer is the guest. */
    public static String guestsPath() {
        return "/guests";
    }

    /** PUT: the guest's settings, such as push preferences. */
    public static String guestPath(long guestId) {
        return guestsPath() + "/" + guestId;
    }

    /** POST: join a wedding by its code. */
    public static String guestWeddingsPath(long guestId) {
        return guestPath(guestId) + "/weddings";
    }

    /** GET: the weddings the guest has joined; the same path as guestWeddingsPath. */
    public static String guestWeddingsAltPath(long guestId) {
        return guestWeddingsPath(guestId);
    }

    /** DELETE: the guest leaves the wedding. */
    public static String weddingPath(long guestId, long weddingId) {
        return guestWeddingsPath(guestId) + "/" + weddingId;
    }

    /** POST: the couple creates the wedding's URL. */
    public static String weddingUrlsPath(long guestId, long weddingId) {
        return weddingPath(guestId, weddingId) + "/urls";
    }

    /** PUT: the couple changes the wedding's URL; the same path as weddingUrlsPath. */
    public static String weddingUrlsPathAlias(long guestId, long weddingId) {
        return weddingUrlsPath(guestId, weddingId);
    }

    /** POST: the wedding's photos are sent to an email address. */
    public static String photoEmailPath(long guestId, long weddingId) {
        return weddingPhotosPath(guestId, weddingId) + "/email";
    }

    /** GET: the guest's notifications in one wedding. */
    public static String notificationsPath(long weddingId, long guestId) {
        return weddingPath(guestId, weddingId) + "/notifications";
    }

    /** POST: the guest's upload of a photo has completed. */
    public static String weddingPhotosPath(long guestId, long weddingId) {
        return weddingPath(guestId, weddingId) + "/photos";
    }

    /** GET: where and how to upload a new photo. */
    public static String newPhotoPath(long guestId, long weddingId) {
        return weddingPhotosPath(guestId, weddingId) + "/new";
    }

    /** DELETE: the photo, by its owner or the couple. */
    public static String photoPath(long weddingId, long photoId, long guestId) {
        return weddingPhotosPath(guestId, weddingId) + "/" + photoId;
    }

    /** POST: the guest comments on the photo. */
    public static String photoCommentsPath(long weddingId, long photoId, long guestId) {
        return photoPath(weddingId, photoId, guestId) + "/comments";
    }

    /** POST: the guest likes the photo. */
    public static String photoLikesPath(long weddingId, long photoId, long guestId) {
        return photoPath(weddingId, photoId, guestId) + "/likes";
    }

    /** DELETE: the guest takes the like back; the same path as photoLikesPath. */
    public static String photoLikesPathAlias(long weddingId, long photoId, long guestId) {
        return photoLikesPath(weddingId, photoId, guestId);
    }

    /** POST: the guest flags the photo. */
    public static String photoFlagsPath(long weddingId, long photoId, long guestId) {
        return photoPath(weddingId, photoId, guestId) + "/flags";
    }

    /** POST: connect the wedding's Instagram account with an auth code. */
    public static String instagramNetworksPath(long guestId, long weddingId) {
        return weddingPath(guestId, weddingId) + "/social_networks";
    }

    /** PUT: the hashtag of the connection; DELETE: the connection. */
    public static String instagramNetworkPath(long guestId, long weddingId, long instagramId) {
        return instagramNetworksPath(guestId, weddingId) + "/" + instagramId;
    }

    /** PUT: a new auth code for the connection; the same path as instagramNetworkPath. */
    public static String instagramNetworkItemPath(long guestId, long weddingId, long instagramId) {
        return instagramNetworkPath(guestId, weddingId, instagramId);
    }

    /** GET: the wedding's details, events and hotels. */
    public static String weddingByIdPath(long weddingId) {
        return "/weddings/" + weddingId;
    }

    /** GET: the wedding's photo feed. */
    public static String weddingGuestPhotosPath(long weddingId) {
        return weddingByIdPath(weddingId) + "/photos";
    }

    /** GET: the photo's comments. */
    public static String guestPhotoCommentsPath(long photoId) {
        return "/photos/" + photoId + "/comments";
    }

    /** POST (v4): the couple logs in with email and password; the answer is the guest. */
    public static String usersPath() {
        return "/users";
    }

    /** POST (v3, authenticated): a couple's user account is created. */
    public static String userResource() {
        return usersPath();
    }

    /** PUT (v3, authenticated): the date of the user's wedding. */
    public static String userWeddingPath(String userId) {
        return usersPath() + "/" + userId + "/wedding";
    }
}
