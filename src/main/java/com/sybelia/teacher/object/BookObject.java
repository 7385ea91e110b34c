/*
 * Turns the data string of a server ResultBean into the app's book, grade and workbook beans using
 * org.json. Each public entry method reads resultBean.getData() and parses it as either a JSON
 * object or a JSON array. It hands the array to a list builder and stores both the built list and
 * the original ResultBean in a result object. Most string fields fall back to an empty string when
 * absent, while a missing required array or a malformed string ends the call with JSONException.
 */
package com.sybelia.teacher.object;

import android.text.TextUtils;

import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.Book.BookResult;
import com.sybelia.teacher.set.Javabean.Book.GradeListBean;
import com.sybelia.teacher.set.Javabean.Book.SubjectBean;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.set.Javabean.register.GradeBean;
import com.sybelia.teacher.set.Javabean.register.GradeDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教材相关解析类
 */
public class BookObject {

    public static BookResult bookSetData(ResultBean resultBean) throws JSONException {
        BookResult bookResult = new BookResult();
        String data = resultBean.getData();
        // The data must be a JSON object holding both 'subject_list' and 'grade_list' arrays.
        // getJSONArray throws JSONException if either key is missing or not an array, so no
        // BookResult is returned.
        JSONObject dataObject = new JSONObject(data);
        JSONArray sdataObject = dataObject.getJSONArray("subject_list");
        JSONArray gdataObject = dataObject.getJSONArray("grade_list");
        List<SubjectBean> subject_list = setSubjectData(sdataObject);
        List<GradeListBean> grade_list = setGradeData(gdataObject);
        // A missing 'user_grade' yields an empty grade id rather than an exception.
        bookResult.setGrade_id(dataObject.has("user_grade") ? dataObject.getString("user_grade") : "");
        bookResult.setResultBean(resultBean);
        bookResult.setGrade_list(grade_list);
        bookResult.setSubject_list(subject_list);
        return bookResult;
    }

    /**
     * 解析SubjectLeb
     */
    public static List<SubjectBean> setSubjectData(JSONArray array) throws JSONException {
        List<SubjectBean> subject_list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            SubjectBean subject = new SubjectBean();
            JSONObject jsonObject = array.getJSONObject(i);
            // Both name keys write the same bookname field, and the workbook check runs second. So
            // an entry with book_name 'A' and workbook_name 'B' ends with 'B', while an empty or
            // absent workbook_name leaves 'A' in place.
            if (jsonObject.has("book_name") && !TextUtils.isEmpty(jsonObject.getString("book_name"))) {
                subject.setBookname(jsonObject.has("book_name") ? jsonObject.getString("book_name") : "");
            }
            if (jsonObject.has("workbook_name") && !TextUtils.isEmpty(jsonObject.getString("workbook_name"))) {
                subject.setBookname(jsonObject.has("workbook_name") ? jsonObject.getString("workbook_name") : "");
            }
            // An empty or missing book_id is not written, so the bean keeps whatever book id it
            // held after construction.
            if (jsonObject.has("book_id") && !TextUtils.isEmpty(jsonObject.getString("book_id"))) {
                subject.setBook_id(jsonObject.has("book_id") ? jsonObject.getString("book_id") : "");
            }
            // These three fields are always set, with an empty string when the key is absent.
            subject.setBook_grade_id(jsonObject.has("book_grade_id") ? jsonObject.getString("book_grade_id") : "");
            subject.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
            subject.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");

            subject_list.add(subject);
        }
        return subject_list;
    }

    /**
     * 解析GradeList
     */
    public static List<GradeListBean> setGradeData(JSONArray array) throws JSONException {
        List<GradeListBean> grade_list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            GradeListBean grade = new GradeListBean();
            JSONObject jsonObject = array.getJSONObject(i);
            grade.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
            grade.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
            grade_list.add(grade);
        }
        return grade_list;
    }

    /**
     * 解析年级
     * 结果bean类
     */
    public static GradeDataResult getGradeData(ResultBean resultBean) throws JSONException {
        GradeDataResult gradeDataResult = new GradeDataResult();
        gradeDataResult.setResultBean(resultBean);
        String data = resultBean.getData();
        List<GradeBean> gradeBeans = setGradeBeanData(data);
        gradeDataResult.setGradeBeans(gradeBeans);
        return gradeDataResult;
    }

    /**
     * 解析数据
     *
     * @param jsonStr jsonStr
     */
    public static List<GradeBean> setGradeBeanData(String jsonStr) throws JSONException {
        List<GradeBean> gradeBeanList = new ArrayList<>();
        // Unlike bookSetData, the data here is a top-level JSON array with one object per entry.
        JSONArray graJsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < graJsonArray.length(); i++) {
            JSONObject jsonObj = graJsonArray.getJSONObject(i);
            // optString returns an empty string for a missing key, so these five values never fail
            // the parse.
            String graId = jsonObj.optString("id");
            String graName = jsonObj.optString("name");
            String graType = jsonObj.optString("type");
            String graLearn = jsonObj.optString("learn_length");
            String graMax = jsonObj.optString("max_class");
            // 解析内部年级数组
            JSONArray gradelist = jsonObj.getJSONArray("grade_list");
            List<GradeListBean> grade_list = new ArrayList<>();
            for (int j = 0; j < gradelist.length(); j++) {
                JSONObject graObj = gradelist.getJSONObject(j);
                GradeListBean gradeListBean = new GradeListBean();
                gradeListBean.setId(graObj.has("id") ? graObj.getString("id") : "");
                gradeListBean.setName(graObj.has("name") ? graObj.getString("name") : "");
                grade_list.add(gradeListBean);
            }
            // For example, an entry with id '1' and a grade_list of two objects becomes one
            // GradeBean whose inner list holds two GradeListBeans in array order.
            GradeBean gradeBean = new GradeBean(graId, graName, graType, graLearn, graMax, grade_list);
            gradeBeanList.add(gradeBean);
        }
        return gradeBeanList;
    }

    /**
     * 解析WorkBook
     */
    public static WorkBookResult setWorkBookData(ResultBean resultBean) throws JSONException {
        WorkBookResult workBookResult = new WorkBookResult();
        List<BookBean> workbook_list = new ArrayList<>();
        String data = resultBean.getData();
        // The data must be a JSON array of workbook objects, and the list that setWorkBook builds
        // takes the place of the empty one created above.
        JSONArray datajson = new JSONArray(data);
        workbook_list = setWorkBook(datajson);
        workBookResult.setResultBean(resultBean);
        workBookResult.setWorkbook_list(workbook_list);
        return workBookResult;
    }

    /**
     * 解析WorkBook的JsonBook
     */
    public static List<BookBean> setWorkBook(JSONArray array) throws JSONException {
        List<BookBean> workbook_list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            BookBean bookBean = new BookBean();
            JSONObject jsonObject = array.getJSONObject(i);
            // Only name and id are read; other keys are ignored and a missing one becomes an empty
            // string.
            bookBean.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
            bookBean.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
            workbook_list.add(bookBean);
        }
        return workbook_list;
    }
}
