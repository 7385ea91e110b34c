/*
 * Gives the mid-math screens a request entry point that runs through RequestServer, with a
 * Callback type that adds nothing to RequestServer.Callback.
 */
package com.sybelia.teacher.mid_math;

import android.app.Activity;

import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.mid_math.object.MidAnyObject;

/**
 * The mid-math screens' requests, sent like RequestServer's.
 */
public class MidMathHttpServer {

    public interface Callback extends RequestServer.Callback {
    }

    /** A question's analysis page data (AnyStuQuesAnalyResult). */
    public static void getMidStuQuesAnalyData(Activity activity, String url, String params, Callback callback,
                                              boolean isShowProgress, boolean isShowToast, boolean isPost) {
        // Passes each flag through unchanged and supplies MidAnyObject::getMidQuesMoreData as the
        // parser for the answer.
        RequestServer.request(activity, url, params, callback, isShowProgress, isShowToast, isPost, MidAnyObject::getMidQuesMoreData);
    }
}
