package com.melviria.wedsocial.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class StringUtils {

    /**
     * Matches any character outside ASCII letters and digits.
     */
    public final static Pattern nonAlphanumericPattern = Pattern.compile("[^a-zA-Z0-9]");

    /**
     * The wedding segment may be empty, the photo id may not. It is used with find(), so a match
     * anywhere in the string is enough.
     */
    public final static Pattern photoUriPattern = Pattern.compile("wedsocial://weddings/[0-9]*/photos/[0-9]+/?[a-z]*");

    /**
     * A hashtag is "#" followed by a letter or digit, then letters, digits or underscores, in any
     * case.
     */
    public final static Pattern hashtagPattern = Pattern.compile("#[a-z0-9]+[a-z0-9_]*", Pattern.CASE_INSENSITIVE);


    /**
     * Checks if a String value is not null, empty or "null".
     * @param value String value to be checked
     * @return True if String is not empty, otherwise false
     */
    public static boolean isValidString(String value) {
        // The literal text "null" counts as invalid.
        return value != null && !value.isEmpty() && !"null".equals(value);
    }

    /**
     * Checks if given CharSequence is a valid email.
     * @param email CharSequence value to be checked
     * @return True if given email is valid, otherwise false
     */
    public static boolean isValidEmail(CharSequence email) {
        return (email != null) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks if given CharSequence is a valid hashtag.
     * @param hashtag CharSequence value to be checked
     * @return True if given hashtag is valid, otherwise false
     */
    public static boolean isValidHashtag(CharSequence hashtag) {
        return (hashtag != null) && hashtagPattern.matcher(hashtag).matches();
    }

    /**
     * An empty string counts as alphanumeric.
     */
    public static boolean isAlphanumeric(String alphanumeric) {
        return !nonAlphanumericPattern.matcher(alphanumeric).find();
    }

    public static String[] parseWeddingPhotoUri(String uri) throws InvalidUriFormatException {
        if (uri == null || !photoUriPattern.matcher(uri).find()) {
            throw new InvalidUriFormatException("Failed to parse Uri : " + uri);
        }

        String[] uriParams = uri.replace("wedsocial://", "").split("/");

        return new String[] {
                uriParams[1],
                uriParams[3]
        };
    }

    public static class InvalidUriFormatException extends Exception {
        public InvalidUriFormatException(String message) {
            super(message);
        }
    }
}
