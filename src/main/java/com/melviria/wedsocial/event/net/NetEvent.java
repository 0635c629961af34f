/*
 * Common base of the network result events: it holds the HTTP status code and an optional
 * sub-code. The sub-code defaults to -1 when only a status is given, and success is judged from
 * the status alone.
 */
package com.melviria.wedsocial.event.net;

import com.melviria.wedsocial.util.HttpUtils;

public abstract class NetEvent {
    private final int statusCode;
	private final int subCode;


    public NetEvent(int statusCode) {
        this.statusCode = statusCode;
		this.subCode = -1;
    }

	public NetEvent(int statusCode, int subCode) {
		this.statusCode = statusCode;
		this.subCode = subCode;
	}

    /**
     * Checks the status code against HttpUtils; the sub-code plays no part.
     */
    public boolean isHttpSuccess(){
        return HttpUtils.isSuccessCode(statusCode);
    }

	public int getStatusCode() {
		return statusCode;
	}

	public int getSubCode() {
		return subCode;
	}
}
