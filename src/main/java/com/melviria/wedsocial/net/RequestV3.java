package com.melviria.wedsocial.net;

import android.content.Context;

/**
 * A request to version 3 of the API, which serves the couple's user account.
 */
public class RequestV3 extends Request {

    public RequestV3(Context context, String method, String path) {
        super(context, method, path);
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }
}
