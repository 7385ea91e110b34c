// Stand-in for kjframe's HttpCallBack: a KJHttp request's answer, delivered on the main thread.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    public void onSuccess(String t) {
    }

    /** @param errorNo the HTTP status, or -1 when no answer came */
    public void onFailure(int errorNo, String strMsg) {
    }
}
