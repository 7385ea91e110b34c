/*
 * Adapts ConnectToServer's callbacks into typed results. request passes the call along, and a
 * successful ResultBean goes through a Parser before the caller's onSuccess receives the parsed
 * object. A failed call, or a parse that throws, reaches onFail with a ResultBean. Each public
 * getter is the same request with a different parser, so a new endpoint needs only a wrapper with
 * its own parse function.
 */
package com.sybelia.teacher.api;

import android.content.Context;

import com.google.gson.Gson;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.object.BookObject;
import com.sybelia.teacher.object.DomainObject;
import com.sybelia.teacher.object.SetClassObject;
import com.sybelia.teacher.prim_math.object.CommunicateObject;
import com.sybelia.teacher.prim_math.object.WorkManageObject;
import com.sybelia.teacher.set.Javabean.set.VersionCheck;

import org.json.JSONException;

/**
 * The older screens' requests: each sends its path through ConnectToServer.connection and hands the
 * parsed bean to onSuccess, or the failed ResultBean to onFail. The flags are ConnectToServer's:
 * show a progress dialog, toast the server's message, send as a POST with params as the JSON body.
 */
public class RequestServer {

    /**
     * onSuccess receives whatever the parser returned, so callers cast it to the type their
     * wrapper produces. onFail always receives a ResultBean.
     */
    public interface Callback {
        void onSuccess(Object object);

        void onFail(Object object);
    }

    /** Turns a successful answer into the bean the caller expects. */
    public interface Parser {
        /**
         * Implementations get the whole ResultBean, not just its data, so they can read any field
         * of the answer.
         */
        Object parse(ResultBean bean) throws JSONException;
    }

    public static void request(Context context, String url, Object params, final Callback callback, boolean isShowProgress,
                               boolean isShowToast, boolean isPost, final Parser parser) {
        ConnectToServer.connection(context, url, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean bean) {
                Object result;
                // Any exception is caught, not only JSONException, so a Gson syntax error or a
                // null field in the answer also turns into a failure instead of crashing.
                try {
                    result = parser.parse(bean);
                } catch (Exception e) {
                    // The server's message is replaced, so onFail callers see the parse error text
                    // instead.
                    bean.setMessage("数据解析异常");
                    callback.onFail(bean);
                    return;
                }
                // Called outside the try, so an exception thrown inside the caller's onSuccess is
                // not turned into a second onFail call.
                callback.onSuccess(result);
            }

            @Override
            public void onFailBack(ResultBean bean) {
                // Failures are passed on as they are, with the message ConnectToServer set.
                callback.onFail(bean);
            }
        }, isShowProgress, isShowToast, isPost);
    }

    public static void getResultBean(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        // The identity parser hands back the ResultBean itself, for callers that read the fields
        // directly.
        request(c, url, params, cb, progress, toast, post, bean -> bean);
    }

    public static void getIndexData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        // Each wrapper differs only in its parser. A method reference fits only if it takes a
        // ResultBean and returns an object, and may throw JSONException.
        request(c, url, params, cb, progress, toast, post, DomainObject::getMenuData);
    }

    public static void getSituationData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, DomainObject::getSituationData);
    }

    public static void getStudentSituation(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, DomainObject::getStudentSituation);
    }

    public static void getCatalogData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, DomainObject::getCataLogInfo);
    }

    public static void getTaskListData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, WorkManageObject::getTasKListData);
    }

    public static void getStuHomeData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, CommunicateObject::getHomeData);
    }

    public static void getSetData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, DomainObject::getSetData);
    }

    public static void getClassData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, DomainObject::getClassList);
    }

    public static void getcityData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, SetClassObject::getCityResult);
    }

    public static void getSchoolData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, SetClassObject::getSchoolData);
    }

    public static void getGradeData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, BookObject::getGradeData);
    }

    public static void getSetBookData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, BookObject::bookSetData);
    }

    public static void getWorkBookData(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        request(c, url, params, cb, progress, toast, post, BookObject::setWorkBookData);
    }

    public static void getVersionCheck(Context c, String url, Object params, Callback cb, boolean progress, boolean toast, boolean post) {
        // The answer's data field is parsed into VersionCheck with Gson. A syntax error there is
        // caught in request and reported through onFail.
        request(c, url, params, cb, progress, toast, post, bean -> new Gson().fromJson(bean.getData(), VersionCheck.class));
    }
}
