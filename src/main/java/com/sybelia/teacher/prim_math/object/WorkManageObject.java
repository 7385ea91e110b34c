/*
 * Parses ResultBean responses for the homework screens: workbook sources, question-bank entries,
 * paged task lists and class lists. Each entry point stores the ResultBean on a new result bean,
 * parses the data string with org.json, and passes each element to a helper; questions, asks and
 * class lists are delegated to DomainObject. Scalar keys default to "" when absent, while nested
 * arrays and objects are required and throw JSONException when missing. getWorkBookSource and
 * getPutTestData treat "" as an empty array, while getTasKListData and getTaskClass need valid
 * JSON text.
 */
package com.sybelia.teacher.prim_math.object;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Question;
import com.sybelia.teacher.object.DomainObject;
import com.sybelia.teacher.prim_math.javabean.workManage.PubtestData;
import com.sybelia.teacher.prim_math.javabean.workManage.PubtestResult;
import com.sybelia.teacher.prim_math.javabean.workManage.TaskClassResult;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkBookSourceData;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkListData;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkListResult;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkbookSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkManageObject {

    //布置作业与题型
    public static WorkbookSource getWorkBookSource(ResultBean resultBean)
            throws JSONException {
        // Starts from an empty JSONArray so that getSourceList always runs; for data "" the loop
        // runs zero times and the result holds an empty list.
        WorkbookSource workbookSource = new WorkbookSource();
        workbookSource.setResultBean(resultBean);
        String data = resultBean.getData();
        JSONArray obj = new JSONArray();
        if(!"".equals(data)){
            obj = new JSONArray(data);
        }
        List<WorkBookSourceData> sourceDatas = getSourceList(obj);
        workbookSource.setData(sourceDatas);
        return workbookSource;
    }
    //获得书籍
    public static List<WorkBookSourceData> getSourceList(JSONArray obj) throws JSONException {
        // Builds one WorkBookSourceData per element: name, book_id and selected default to "" when
        // absent, but each element must carry a cid array or getJSONArray throws.
        List<WorkBookSourceData> data = new ArrayList<WorkBookSourceData>();
        WorkBookSourceData workBookSourceData = null;
        JSONObject dataObject = null;
        JSONArray strarray;
        for (int i = 0; i < obj.length(); i++) {
             // A new bean is created in each iteration, so the entries in data are distinct
             // objects even though the variable is declared outside the loop.
             workBookSourceData = new WorkBookSourceData();
             dataObject = obj.getJSONObject(i);
            workBookSourceData.setName(dataObject.has("name") ? dataObject.getString("name") : "");
            workBookSourceData.setBook_id(dataObject.has("book_id") ? dataObject.getString("book_id") : "");
            workBookSourceData.setSelected(dataObject.has("selected") ? dataObject.getString("selected") : "");
            strarray = dataObject.getJSONArray("cid");
            List<String> cids = new ArrayList<String>();
            for(int j = 0;j<strarray.length();j++){
                // Each cid element is turned into a string with toString, so numbers keep their
                // text form; for cid [12,"a"] the list becomes "12" and "a".
                cids.add(strarray.get(j).toString());
            }

            workBookSourceData.setCid(cids);
            data.add(workBookSourceData);
        }
        return data;
    }
    /**
     * Uses the same empty-string handling as getWorkBookSource: "" becomes an empty array, so
     * datas is set to an empty list rather than null.
     */
    public static PubtestResult getPutTestData(ResultBean resultBean) throws JSONException{
        PubtestResult pubtestResult = new PubtestResult();
        pubtestResult.setResultBean(resultBean);
        String data = resultBean.getData();
        JSONArray dataArray = new JSONArray();
        if(!"".equals(data)){
            dataArray = new JSONArray(data);
        }
        List<PubtestData> datas = getPubTest(dataArray);
        pubtestResult.setDatas(datas);
        return pubtestResult;
    }
    //题库接口
    public static List<PubtestData> getPubTest(JSONArray obj) throws JSONException {
        // Each element needs a question object and an asks array, both of which are required,
        // while cid, display, qid and workbook_name default to "". DomainObject parses the
        // question and the asks.
        List<PubtestData> datas = new ArrayList<PubtestData>();
        PubtestData pubtestData = null;
        JSONObject dataObject = null;
        for (int i = 0; i < obj.length(); i++) {
            pubtestData = new PubtestData();
            dataObject = obj.getJSONObject(i);
            pubtestData.setCid(dataObject.has("cid") ? dataObject.getString("cid") : "");
            pubtestData.setDisplay(dataObject.has("display") ? dataObject.getString("display") : "");
            pubtestData.setQid(dataObject.has("qid") ? dataObject.getString("qid") : "");
            pubtestData.setWorkbook_name(dataObject.has("workbook_name") ? dataObject.getString("workbook_name") : "");
            JSONObject quesObject = dataObject.getJSONObject("question");
            Question question = DomainObject.getQuestion(quesObject);
            pubtestData.setQuestion(question);
            JSONArray askObject = dataObject.getJSONArray("asks");
            List<Ask> asks = DomainObject.getAskList(askObject);
            pubtestData.setAsks(asks);

            datas.add(pubtestData);
        }

        return datas;
    }
    //获得任务作业列表
    public static WorkListResult getTasKListData(ResultBean resultBean) throws JSONException {
        // Here the data must be a JSON object with a tasklist array; the paging keys ntask, pageno
        // and pages are optional and copied as strings.
        WorkListResult workListResult = new WorkListResult();
        workListResult.setResultBean(resultBean);
        String data = resultBean.getData();
        JSONObject object = new JSONObject(data);
        JSONArray dataArray = object.getJSONArray("tasklist");
        List<WorkListData> workListDatas = new ArrayList<WorkListData>();
        workListDatas = getTaskListItemData(dataArray);
        workListResult.setWorkListDatas(workListDatas);
        // For {"tasklist":[],"pages":"3"} the result holds an empty list and pages "3", while
        // ntask and pageno are both "".
        workListResult.setNtask(object.has("ntask") ? object.getString("ntask") : "");
        workListResult.setPageno(object.has("pageno") ? object.getString("pageno") : "");
        workListResult.setPages(object.has("pages") ? object.getString("pages") : "");
        return workListResult;
    }
    /**
     * Builds one WorkListData per task, with eight string fields that default to ""; class_list is
     * required on every task and is parsed by DomainObject.getMenuClassData.
     */
    public static List<WorkListData> getTaskListItemData(JSONArray dataArray) throws JSONException {
        List<WorkListData> workListDatas = new ArrayList<WorkListData>();
        // This initial list is replaced in each iteration, so each task receives whatever list
        // getMenuClassData returns for it.
        List<MenuClassData> class_list = new ArrayList<MenuClassData>();
        JSONObject object = null;
        WorkListData workListData = null;
        for(int i = 0;i<dataArray.length();i++){
            object = dataArray.getJSONObject(i);
            workListData = new WorkListData();
            workListData.setStatus(object.has("status") ? object.getString("status") : "");
            workListData.setId(object.has("id") ? object.getString("id") : "");
            workListData.setEnd_time(object.has("end_time") ? object.getString("end_time") : "");
            workListData.setEnded(object.has("ended") ? object.getString("ended") : "");
            workListData.setNquestion(object.has("nquestion") ? object.getString("nquestion") : "");
            workListData.setNwrong(object.has("nwrong") ? object.getString("nwrong") : "");
            workListData.setTitle(object.has("title") ? object.getString("title") : "");
            workListData.setBegin_time(object.has("begin_time") ? object.getString("begin_time") : "");
            JSONArray class_listarray = object.getJSONArray("class_list");
            class_list = DomainObject.getMenuClassData(class_listarray);
            workListData.setClass_list(class_list);
            workListDatas.add(workListData);
        }
        return  workListDatas;
    }
    //获得班级列表
    public static TaskClassResult getTaskClass(ResultBean resultBean) throws JSONException{
        // Parses the data as a JSON array of classes and leaves the conversion to
        // DomainObject.getMenuClassData; the data must be JSON array text, and an empty string
        // throws JSONException.
        TaskClassResult taskClassResult = new TaskClassResult();
        List<MenuClassData> datas = new ArrayList<MenuClassData>();
        taskClassResult.setResultBean(resultBean);
        String data = resultBean.getData();
        JSONArray object = new JSONArray(data);
        datas = DomainObject.getMenuClassData(object);
        taskClassResult.setDatas(datas);
        return taskClassResult;
    }
}
