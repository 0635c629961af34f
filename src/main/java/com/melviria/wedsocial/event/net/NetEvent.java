package com.melviria.wedsocial.event.net;

import com.melviria.wedsocial.util.HttpUtils;

public abstract class NetEvent {
    private final int requestCode;
	/**
	 * This is -1 whenever the one-argument constructor is used, meaning no sub-code was given.
	 */
	private final int subCode;


    public NetEvent(int requestCode) {
        this.requestCode = requestCode;
		this.subCode = -1;
    }

	public NetEvent(int requestCode, int subCode) {
		this.requestCode = requestCode;
		this.subCode = subCode;
	}

    /**
     * Checks the request code against HttpUtils; the sub-code plays no part.
     */
    public boolean isHttpSuccess(){
        return HttpUtils.isSuccessCode(requestCode);
    }

	public int getRequestCode() {
		return requestCode;
	}

	public int getSubCode() {
		return subCode;
	}
}
