// Small stand-in for the 7moor customer-service SDK (com.moor.imkf.requesturl.RequestUrl), which can't be had here; written from the app's callers.
package com.moor.imkf.requesturl;

/** Chooses which of the chat service's server regions requests go to; KfStartHelper's stand-in connects to none. */
public class RequestUrl {

    public static final int Tencent_REQUEST = 1;

    public static void setRequestBasic(int basic) {
    }
}
