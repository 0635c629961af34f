package com.melviria.wedsocial.net;

import android.content.Context;

/**
 * A request to version 4 of the API, which serves guests, weddings and photos.
 */
public class RequestV4 extends Request {

    public RequestV4(Context context, String method, String path) {
        super(context, method, path);
    }

    @Override
    protected String getApiVersion() {
        return "v4";
    }
}
