/*
 * Mirrors server JSON for weddings into local rows. saveWeddings syncs the list of weddings by
 * wedding_id: it updates or inserts each one, then deletes stored weddings absent from the array.
 * saveWeddingDetails and refreshWeddingDetails share one path that writes a wedding's events and
 * hotels by server id, updates the wedding's title, code and website, and on refresh first deletes
 * the old events and hotels and also stores Instagram settings in preferences. The remaining
 * helpers build address text, parse yyyy-MM-dd dates, choose event image sizes and spot template
 * events.
 */
package com.melviria.wedsocial.net.converters;

import android.content.Context;
import android.text.TextUtils;

import com.melviria.wedsocial.Preferences;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.Event;
import com.melviria.wedsocial.dao.EventDao;
import com.melviria.wedsocial.dao.Hotel;
import com.melviria.wedsocial.dao.HotelDao;
import com.melviria.wedsocial.dao.Wedding;
import com.melviria.wedsocial.dao.WeddingDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonToDaoWedding {

    /**
     * Parses plain dates such as "2015-06-20" to midnight of that day in the default time zone;
     * shared by saveWeddings and parseWeddingDate.
     */
    private static final DateFormat weddingDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd");

    public static void saveWeddings(DaoSession daoSession, JSONArray array) {
        WeddingDao weddingDao = daoSession.getWeddingDao();

        // weddingIdsDb stays null when no weddings are stored, which skips the final deletion
        // step.
        List<Wedding> weddingsDb = weddingDao.loadAll();
        List<Long> weddingIdsDb = null;
        if (weddingsDb.size() > 0) {
            weddingIdsDb = new ArrayList<Long>(weddingsDb.size());
            for (Wedding w : weddingsDb) {
                weddingIdsDb.add(w.getId());
            }
        }
        int countAll = array.length();
        for (int i = 0; i < countAll; ++i) {
            JSONObject weddingJson = array.optJSONObject(i);
            // The server's wedding_id is used directly as the local primary key; a missing key
            // reads as 0.
            long weddingId = weddingJson.optLong("wedding_id");
            Wedding weddingDb = weddingDao.load(weddingId);
            boolean update = weddingDb != null;
            if (weddingDb == null) {
                weddingDb = new Wedding(weddingId);
            }
            weddingDb.setTitle(weddingJson.optString("title", ""));
            String code = weddingJson.optString("code");
            // optString returns a JSON null as the text "null", so that text is stored as a real
            // null.
            if("null".equals(code)) {
                weddingDb.setWeddingCode(null);
            } 
            else {
                weddingDb.setWeddingCode(code);
            }
            // The null fallback keeps the password null when the key is absent.
            code = weddingJson.optString("password", null);
            if("null".equals(code)) {
                weddingDb.setPassword(null);
            } 
            else {
                weddingDb.setPassword(code);
            }
            weddingDb.setAdmin(weddingJson.optBoolean("admin"));        
            JSONObject coverImage = weddingJson.optJSONObject("wedding_cover_image");
            String imgUrl;
            // A cover whose thumbnail_600 contains that file name is stored as no image; otherwise
            // the server path is stored with "http:" put in front.
            if(coverImage != null && !coverImage.optString("thumbnail_600").contains("bennat-img4064.jpg")) {
                imgUrl = weddingJson.optJSONObject("wedding_cover_image").optString("thumbnail_600");
                weddingDb.setImageUrl("http:" + imgUrl);
            }
            else {
                weddingDb.setImageUrl(null);
            }
            String weddingDate = weddingJson.optString("wedding_date");
            // optString yields "" for a missing key, so the length check is what catches an absent
            // date.
            if (weddingDate != null  &&  weddingDate.length() > 0) {
                try {
                weddingDb.setWeddingDate(weddingDateFormat.parse(weddingDate));
                }
                catch (ParseException ex)  {
                    //No wedding date
                    weddingDb.setWeddingDate(null);
                }
            }
            else {
                weddingDb.setWeddingDate(null);
            }
            if (update) {
                weddingDao.update(weddingDb);
            }
            else {
                // New weddings start uninitialized; saveWeddingDetails sets the flag once details
                // are stored.
                weddingDb.setInitialized(false);
                weddingDao.insert(weddingDb);
            }
            if (weddingIdsDb != null) {
                weddingIdsDb.remove(weddingDb.getId());// still on the server, keep it
            }
        }
                //remove db weddings that are no longer on the server
            if(weddingIdsDb != null)
            for(Long weddingId : weddingIdsDb) {
                // Deletes only the wedding rows; this method does not touch their events or
                // hotels.
                weddingDao.deleteByKey(weddingId);
            }
    }

    public static void saveWeddingDetails(DaoSession daoSession, Wedding wedding, JSONObject resp, int screenWidth) {
        // Passes a null context, so saveInstagramPreferences stores nothing on this path.
        saveWeddingDetailsInternal(daoSession, wedding, resp, false, null, screenWidth);
    }

    public static void refreshWeddingDetails(DaoSession daoSession, Wedding wedding, JSONObject resp, Context context, int screenWidth) {
        saveWeddingDetailsInternal(daoSession, wedding, resp, true, context, screenWidth);
    }

    /** With refresh set, the stored events and hotels are replaced and the wedding is always updated. */
    private static void saveWeddingDetailsInternal(DaoSession daoSession, Wedding wedding, JSONObject resp, boolean refresh, Context context, int screenWidth) {
        EventDao eventDao = daoSession.getEventDao();
        HotelDao hotelDao = daoSession.getHotelDao();

        if(refresh) {
            // Loads this wedding's events and hotels before the new ones are written, so the
            // delete cannot remove rows from this response.
            final List<Event> events = eventDao.queryBuilder().where(EventDao.Properties.WeddingId.eq(wedding.getId())).list();
            final List<Hotel> hotels = hotelDao.queryBuilder().where(HotelDao.Properties.WeddingId.eq(wedding.getId())).list();
            // Without refresh, old events and hotels are only overwritten by id, so rows the
            // server dropped stay stored.
            eventDao.deleteInTx(events);
            hotelDao.deleteInTx(hotels);
        }

        JSONArray events = resp.optJSONArray("wedding_events");
        if (events != null && events.length() > 0) {
            for (int ec = 0; ec < events.length(); ++ec) {
                JSONObject json = events.optJSONObject(ec);
                // The event id is the server id, so insertOrReplace below overwrites a stored row
                // with the same id.
                Event eventDb = new Event(json.optLong("id"));
                
                if (json.has("wedding_event_image")) {
                    setEventImageUrl(eventDb, json.optJSONObject("wedding_event_image"), screenWidth);
                }
                else {
                    eventDb.setImageUrl(null);
                }
                // optDouble returns NaN for a missing coordinate.
                eventDb.setLongitude(json.optDouble("longitude"));
                eventDb.setLatitude(json.optDouble("latitude"));
                eventDb.setName(json.optString("name"));
                
                // A date that is not yyyy-MM-dd is stored as null through parseWeddingDate.
                if (json.has("date")) {
                    eventDb.setDate(parseWeddingDate(json.optString("date")));
                }
                else {
                    eventDb.setDate(null);
                }
                
                eventDb.setEventName(json.optString("event_name"));
                //parse address from string
                eventDb.setAddress(formatAddress(json));
                
                eventDb.setStartTime(json.optString("event_start"));
                eventDb.setEndTime(json.optString("event_end"));
                
                String website = json.optString("website");
                // Both an empty value and the literal "null" text are stored as no website; the
                // same rule applies to additional_info below.
                if (!TextUtils.isEmpty(website)  &&  !("null".equals(website))) {
                    eventDb.setWebsite(website);
                }
                else {
                    eventDb.setWebsite(null);
                }
                
                String moreInfo = json.optString("additional_info");
                if (!TextUtils.isEmpty(moreInfo)  &&  !("null".equals(moreInfo))) {
                    eventDb.setAdditionalInfo(moreInfo);
                }
                else {
                    eventDb.setAdditionalInfo(null);
                }
                
                    // Events without an "order" value sort as 0.
                    eventDb.setOrder(json.optInt("order", 0));
                    eventDb.setType("event");
                
                eventDb.setWedding(wedding);
                // Placeholder events are not written. Without refresh, an older stored row with
                // the same id therefore stays as it was.
                if (!isPlaceholderEvent(eventDb)) {
                    eventDao.insertOrReplace(eventDb);
                }
            }
        }

        JSONArray hotels = resp.optJSONArray("accommodations");
        if (hotels != null && hotels.length() > 0) {
            for (int i = 0; i < hotels.length(); i++) {
                JSONObject json = hotels.optJSONObject(i);
                
                String thumbUrl = json.optString("thumbnail");
                String phone = json.optString("phone");
    
                String website = json.optString("website");
                // Website, notes and phone all turn "" or the text "null" into a real null.
                if (TextUtils.isEmpty(website) || "null".equals(website)) {
                    website = null;
                }
                
                String notesMessage = json.optString("additional_info");
                if (TextUtils.isEmpty(notesMessage) || "null".equals(notesMessage)) {
                    notesMessage = null;
                }
                
                if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
                    phone = null;
                }
                
                boolean thumbIsLogo = json.optBoolean("thumbnail_is_logo");
                // A thumbnail path gets "http:" in front; an empty or "null" one is stored as
                // null.
                if (!(TextUtils.isEmpty(thumbUrl) || "null".equals(thumbUrl))) {
                    thumbUrl = "http:" + thumbUrl;
                }
                else {
                    thumbUrl = null;
                }
                
                // The hotel id is the server id, so insertOrReplace overwrites a stored hotel with
                // the same id.
                hotelDao.insertOrReplace(new Hotel(   json.optLong("id"),
                                                    json.optString("name"),
                                                    json.optDouble("latitude"),
                                                    json.optDouble("longitude"),
                                                    formatAddress(json),
                                                    website,
                                                    notesMessage,
                                                    phone,
                                                    thumbUrl,
                                                    thumbIsLogo,
                                                    json.optInt("order"),
                                                    wedding.getId()
                ));
            }
        }
        // Does nothing unless both an "instagram" object and a context are present, which only the
        // refresh path supplies.
        saveInstagramPreferences(resp.optJSONObject("instagram"), context);
        wedding.setTitle(resp.optString("title", ""));
        String code = resp.optString("code");
        if("null".equals(code))
            wedding.setWeddingCode(null);
        else
            wedding.setWeddingCode(code);
        String website = resp.optString("website_url");
        if("null".equals(website))
            wedding.setWebsite(null);
        else
            wedding.setWebsite(website);
        // A refresh leaves the initialized flag as it is; only the first details save sets it.
        if (!refresh) {
            wedding.setInitialized(true);
        }
        WeddingDao weddingDao = daoSession.getWeddingDao();
        // Refresh always takes the update path; otherwise a count by id decides between update and
        // insert.
        if(weddingDao.queryBuilder().where(WeddingDao.Properties.Id.eq(wedding.getId())).count() > 0L || refresh) {
            weddingDao.update(wedding);
        }
        else {
        weddingDao.insert(wedding);
        }
    }

    private static void saveInstagramPreferences(JSONObject instagramProfile, Context context) {
        if (instagramProfile != null   &&   context != null) {
            //-- make sure the tag starts with a hash
            String weddingInstagramId = instagramProfile.optString("id");
            String username = instagramProfile.optString("social_network_username");
            String weddingInstagramTag = instagramProfile.optString("hash_tag");
            // The literal "null" becomes "#" alone, "party" becomes "#party", and "#party" is kept
            // as it is.
            if("null".equals(weddingInstagramTag))
                weddingInstagramTag = "#";
            else
                if(!weddingInstagramTag.startsWith("#")) {
                    weddingInstagramTag = "#" + weddingInstagramTag;
                }
            // An id that is not a decimal number, such as "" or "null", sets none of the
            // preferences below, and the wedding is still saved.
            try {
                Preferences.setInstagramId(context, Long.valueOf(weddingInstagramId));
            } catch (NumberFormatException e) {
                return;
            }
            Preferences.setInstagramUsername(context, username);
            Preferences.setInstagramHashtag(context, weddingInstagramTag);
            Preferences.setInstagramEnabled(context, true);

            // Marks the Instagram content as not loaded after the new settings are stored.
            Preferences.setInstagramLoaded(context, false);
        }
    }

    /**
     * For example address1 "12 Main St", city "Austin", state_code "tx", zip_code "78701",
     * country_code "us" gives "12 Main St\nAustin, TX 78701"; a non-US code adds a line with the
     * country's display name in the default locale, and an object with none of these fields gives
     * "".
     */
    public static String formatAddress(JSONObject json) {
        StringBuilder sb = new StringBuilder(64);
        String address1 = json.optString("address1");
        if (!TextUtils.isEmpty(address1)) {
            sb.append(address1).append('\n');
        }
        String address2 = json.optString("address2");
        if (!TextUtils.isEmpty(address2)) {
            sb.append(address2).append('\n');
        }
        String city = json.optString("city");
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
        }
        String stateCode = json.optString("state_code");
        if (!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(stateCode)) {
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(stateCode)) {
            sb.append(stateCode.toUpperCase());
        }
        // The space before the zip code is added whenever there is a city or a state, even with no
        // zip code, so "Austin" alone becomes "Austin ".
        if (!TextUtils.isEmpty(city)||!TextUtils.isEmpty(stateCode)) {
            sb.append(' ');
        }
        String zipCode = json.optString("zip_code");
        if (!TextUtils.isEmpty(zipCode)) {
            sb.append(zipCode);
        }
        String countryCode = json.optString("country_code");
        if (!(TextUtils.isEmpty(countryCode) || "us".equalsIgnoreCase(countryCode))) {
            String countryName = new Locale("", countryCode).getDisplayCountry();
            if(!TextUtils.isEmpty(countryName))
                sb.append('\n').append(countryName);
        }
        return sb.toString();
    }

    /**
     * Returns null for text that is not yyyy-MM-dd, including "".
     */
    public static Date parseWeddingDate(String date) {
        try {
            return weddingDateFormat.parse(date);
        }
        catch (ParseException ex)  {
            return null;
        }
    }


    /**
     * Picks the event image size by width with "https:" in front, for example screenWidth 720 uses
     * thumbnail_800_ret and 1080 uses thumbnail_1200.
     */
    public static void setEventImageUrl(Event event, JSONObject json, int screenWidth) {
        if (screenWidth <= 600) {
            event.setImageUrl("https:" + json.optString("thumbnail_600"));
        }
        else if (screenWidth <= 800) {
            event.setImageUrl("https:" + json.optString("thumbnail_800_ret"));
        }
        else {
            event.setImageUrl("https:" + json.optString("thumbnail_1200"));
        }
    }

    /**
     * True for an event named "[Enter Event Name]", or for a reception or ceremony template whose
     * location is still "[Enter Location Name]"; both names come from optString and are never null
     * here.
     */
    public static boolean isPlaceholderEvent(Event event) {
        return event.getEventName().equals("[Enter Event Name]") || (event.getEventName().equals("[Enter Reception Information]") && event.getName().equals("[Enter Location Name]")) || (event.getEventName().equals("[Enter Ceremony Information]") && event.getName().equals("[Enter Location Name]"));

    }
}
