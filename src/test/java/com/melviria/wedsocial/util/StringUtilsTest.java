/*
 * Checks StringUtils under Robolectric with the plain platform Application, so the app's own
 * Application class is not created. It covers photo links parsed into wedding and photo ids, and
 * the email, alphanumeric and hashtag rules of the join form.
 */
package com.melviria.wedsocial.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void photoLinkGivesWeddingAndPhotoIds() throws Exception {
        // The ids come back as strings, wedding first, and a trailing /comments segment is
        // accepted.
        assertArrayEquals(new String[] {"12", "345"},
                StringUtils.parseWeddingPhotoUri("wedsocial://weddings/12/photos/345/comments"));
        try {
            StringUtils.parseWeddingPhotoUri("wedsocial://weddings/12/events/3");
            fail("a link to no photo must be refused");
        } catch (StringUtils.InvalidUriFormatException expected) {
        }
        try {
            // A photos segment with nothing after the slash counts as having no photo id.
            StringUtils.parseWeddingPhotoUri("wedsocial://weddings/12/photos/");
            fail("a link without a photo id must be refused");
        } catch (StringUtils.InvalidUriFormatException expected) {
        }
    }

    @Test
    public void joinFormRulesForEmailCodeAndHashtag() {
        assertTrue(StringUtils.isValidEmail("guest@example.com"));
        assertFalse(StringUtils.isValidEmail("guest@"));
        assertTrue(StringUtils.isAlphanumeric("AnnaAndBen2016"));
        assertFalse(StringUtils.isAlphanumeric("anna-ben"));
        assertTrue(StringUtils.isValidHashtag("#Anna_Ben"));
        // An underscore is allowed inside a hashtag but not as its first character after the #.
        assertFalse(StringUtils.isValidHashtag("#_anna"));
    }
}
