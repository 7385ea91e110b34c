/*
 * Parses a question-analysis JSON payload into an AnyStuQuesAnalyResult holding the question, a
 * list of asks and a list of solution steps. getMidQuesMoreData drives the parse. getAskList
 * builds each ask from its options, answer, subject and own steps. getQuestion_steps, used for
 * both the top-level steps and each ask's steps, builds each step's content, knowledge points and
 * methods, and hands the method entries to MMKnowledgeLearnObject.parseMMKmbs. Image and content
 * objects go through local copies of getimageBeanFromJson and parseMMContent. Every method is
 * static with no shared state, and any required key that is absent raises JSONException and aborts
 * the whole result.
 */
package com.sybelia.teacher.mid_math.object;

import android.text.TextUtils;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.test.Answer;
import com.sybelia.teacher.javabean.test.ImageBean;
import com.sybelia.teacher.javabean.test.Option;
import com.sybelia.teacher.javabean.test.Question;
import com.sybelia.teacher.mid_math.javabean.AnyStuQuesAnalyResult;
import com.sybelia.teacher.mid_math.javabean.MMContent;
import com.sybelia.teacher.mid_math.javabean.MMKnowledgeBean;
import com.sybelia.teacher.mid_math.javabean.MMKnowledgeMedBean;
import com.sybelia.teacher.mid_math.javabean.SubjectMidBean;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnaStepBean;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnyAskBean;
import com.sybelia.teacher.object.DomainObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidAnyObject {
    /**
     * Keeps the passed ResultBean on the result; display and question_id default to "", while
     * question, asks and question_steps are required.
     */
    public static AnyStuQuesAnalyResult getMidQuesMoreData(ResultBean resultBean) throws JSONException {
        AnyStuQuesAnalyResult stuQuesAnalyResult = new AnyStuQuesAnalyResult();
        stuQuesAnalyResult.setResultBean(resultBean);
        String data = resultBean.getData();
        JSONObject dataObject = new JSONObject(data);

        stuQuesAnalyResult.setDisplay(dataObject.has("display") ? dataObject.getString("display") : "");
        stuQuesAnalyResult.setQuestion_id(dataObject.has("question_id") ? dataObject.getString("question_id") : "");
        JSONObject qObject = dataObject.getJSONObject("question");
        Question question = DomainObject.getQuestion(qObject);
        stuQuesAnalyResult.setQuestion(question);

        JSONArray jsonArray = dataObject.getJSONArray("asks");
        List<WorkBookAnyAskBean> ask_list = getAskList(jsonArray);
        stuQuesAnalyResult.setAsk_list(ask_list);
        JSONArray step_array = dataObject.getJSONArray("question_steps");
        List<WorkBookAnaStepBean> steps = getQuestion_steps(step_array);
        stuQuesAnalyResult.setSteps(steps);
        return stuQuesAnalyResult;
    }

    public static ArrayList<WorkBookAnyAskBean> getAskList( JSONArray array) throws JSONException {
        ArrayList<WorkBookAnyAskBean> list =  new ArrayList<WorkBookAnyAskBean>();
        // A null or empty array returns an empty list instead of throwing.
        if(array!=null&&array.length()>0){
            Answer answer = new Answer();
            for(int i=0;i <array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                WorkBookAnyAskBean bean  = new WorkBookAnyAskBean();
                bean.setAsk_id(obj.has("ask_id")?obj.getString("ask_id"):"");
                bean.setVideo_image(obj.has("video_image")?obj.getString("video_image"):"");
                bean.setVideo_url(obj.has("video_url")?obj.getString("video_url"):"");
                bean.setUser_answer(obj.has("user_answer")?obj.getString("user_answer"):"");
                bean.setUser_result(obj.has("user_result")?obj.getString("user_result"):"");
                // options, answer and steps are required for every ask; ask_id, the video fields
                // and the user fields default to "".
                ArrayList<Option> options = getOptions(obj.getJSONArray("options"));
                bean.setAnswer(getAnswerMid(obj.getJSONObject("answer")));
                bean.setOptions(options);
                SubjectMidBean subject = new SubjectMidBean();
                // The subject is parsed only when the key exists and its value is not the empty
                // string, so "subject":"" keeps a blank SubjectMidBean; any other value must be a
                // JSON object or getJSONObject throws.
                if(obj.has("subject")&&!obj.getString("subject").equals("")){
                    subject  = getSubjectBeanFromJson(obj.getJSONObject("subject"));
                }
                bean.setSubject(subject);
                JSONArray stepArray = obj.getJSONArray("steps");
                List<WorkBookAnaStepBean> steps = getQuestion_steps(stepArray);
                bean.setSteps(steps);
                list.add(bean);
            }
        }
        return list;
    }
    public static Answer getAnswerMid(JSONObject obj) throws JSONException {
        Answer answerMid = new Answer();
        answerMid.setContent(obj.has("content")?obj.getString("content"):"");
        ImageBean image = new ImageBean();
        // Same rule as the subject: a missing image or an empty-string image leaves a blank
        // ImageBean, so the answer never carries a null image.
        if(obj.has("image") && !TextUtils.isEmpty(obj.getString("image"))){
            image = getimageBeanFromJson(obj.getJSONObject("image"));
        }
        answerMid.setImage(image);
        answerMid.setIs_right(obj.has("is_right")?obj.getString("is_right"):"");
        answerMid.setOption(obj.has("option")?obj.getString("option"):"");
        return  answerMid;
    }
    /**
     * Unlike the other builders, this returns null for a null obj; for a non-null obj the image
     * defaults to a blank ImageBean.
     */
    public static SubjectMidBean getSubjectBeanFromJson(JSONObject obj) throws JSONException{
        SubjectMidBean bean = null;
        ImageBean image = new ImageBean();
        if(obj!=null){
            bean = new SubjectMidBean();
            bean.setContent(obj.has("content")?obj.getString("content"):"");
            if(obj.has("image")&& !TextUtils.isEmpty(obj.getString("image"))){
                image = getimageBeanFromJson(obj.getJSONObject("image"));
            }
            bean.setImage(image);
        }
        return bean;

    }

    /**题目解析步骤*/
    public static List<WorkBookAnaStepBean> getQuestion_steps(JSONArray json) throws JSONException{
        // Each step needs content, knowledge_list and method_list, while step_title, clue and
        // conclusion default to "". Method entries go through parseMMKmbs, so each one must also
        // carry direction, precautions, induction, example_answer, example_subject and step_list.
        List<WorkBookAnaStepBean> question_steps = new ArrayList<WorkBookAnaStepBean>();
        for(int i=0;i<json.length();i++){
            JSONObject jsonObject = json.getJSONObject(i);
            WorkBookAnaStepBean stepBean = new WorkBookAnaStepBean();
            stepBean.setStep_title(jsonObject.has("step_title")?jsonObject.getString("step_title"):"");
            stepBean.setClue(jsonObject.has("clue")?jsonObject.getString("clue"):"");
            stepBean.setConclusion(jsonObject.has("conclusion")?jsonObject.getString("conclusion"):"");
            JSONObject con = jsonObject.getJSONObject("content");
            MMContent content = parseMMContent(con);
            stepBean.setContent(content);

            JSONArray knowArray = jsonObject.getJSONArray("knowledge_list");
            List<MMKnowledgeBean> knowledgeMidBeans = getWorkBookKnowledgeBean(knowArray);
            stepBean.setKnowledgeBeanList(knowledgeMidBeans);
            JSONArray methodArray = jsonObject.getJSONArray("method_list");
            List<MMKnowledgeMedBean> method_list = MMKnowledgeLearnObject.parseMMKmbs(methodArray);
            stepBean.setMethod_list(method_list);
            question_steps.add(stepBean);
        }
        return question_steps;
    }


    /**题目解析环节知识点*/
    public static List<MMKnowledgeBean> getWorkBookKnowledgeBean(JSONArray json) throws JSONException{
        List<MMKnowledgeBean> knowledge_list = new ArrayList<MMKnowledgeBean>();
        for(int i=0;i< json.length();i++){
            JSONObject jsonObject = json.getJSONObject(i);
            MMKnowledgeBean knowledgeDataMid = new MMKnowledgeBean();
            knowledgeDataMid.setContent(jsonObject.has("content")?jsonObject.getString("content"):"");
            knowledgeDataMid.setName(jsonObject.has("name")?jsonObject.getString("name"):"");
            // Reads only "id", without the "knowledge_id" fallback that
            // MMKnowledgeLearnObject.parseMMKbs applies, so {"knowledge_id":"7"} gives "" here.
            knowledgeDataMid.setId(jsonObject.has("id")?jsonObject.getString("id"):"");
            knowledgeDataMid.setImage_url(jsonObject.has("image_url")?jsonObject.getString("image_url"):"");
            knowledgeDataMid.setVideo_url(jsonObject.has("video_url")?jsonObject.getString("video_url"):"");
            knowledge_list.add(knowledgeDataMid);
        }
        return knowledge_list;
    }
    /**
     * Builds light method entries holding only method_name as the name and id, with no nested
     * content, so it accepts entries that parseMMKmbs would reject.
     */
    public static List<MMKnowledgeMedBean> getAppriseStepMethod(JSONArray json)throws JSONException{
        List<MMKnowledgeMedBean> method_list = new ArrayList<MMKnowledgeMedBean>();
        for(int j=0;j<json.length();j++){
            MMKnowledgeMedBean methodBean = new MMKnowledgeMedBean();
            JSONObject methodObj = json.getJSONObject(j);
            methodBean.setName(methodObj.has("method_name")?methodObj.getString("method_name"):"");
            methodBean.setId(methodObj.has("id")?methodObj.getString("id"):"");
            method_list.add(methodBean);
        }
        return method_list;
    }
    /**
     * Null or empty input yields an empty list. Each option must have an "image" key holding an
     * object, because getJSONObject throws when the key is missing; the other fields default to
     * "".
     */
    public static ArrayList<Option> getOptions(JSONArray array) throws JSONException{
        ArrayList<Option> list =  new ArrayList<Option>();
        if(array!=null&&array.length()>0){
            for(int i=0;i <array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                Option bean = new Option();
                bean.setContent(obj.has("content")?obj.getString("content"):"");
                bean.setOption(obj.has("option")?obj.getString("option"):"");
                bean.setIs_right(obj.has("is_right")?obj.getString("is_right"):"");
                bean.setOpt_id(obj.has("opt_id")?obj.getString("opt_id"):"");
                ImageBean image = getimageBeanFromJson(obj.getJSONObject("image"));
                if(image!=null){
                    bean.setImage(image);
                }
                list.add(bean);
            }
        }
        return list;
    }
    /**
     * Null input gives a default ImageBean rather than null; url and align default to "".
     */
    public static ImageBean getimageBeanFromJson(JSONObject obj) throws JSONException{
        ImageBean bean = new ImageBean();
        if(obj!=null){
            bean = new ImageBean();
            bean.setUrl(obj.has("url")?obj.getString("url"):"");
            bean.setAlign(obj.has("align")?obj.getString("align"):"");
        }
        return bean;
    }
    /**
     * A missing "image" leaves a blank ImageBean, and a present one must be a JSON object.
     */
    public static MMContent parseMMContent(JSONObject obj) throws JSONException {
        MMContent bean = new MMContent();
        bean.setContent(obj.has("content")?obj.getString("content"):"");
        ImageBean imageBean = new ImageBean();
        if(obj.has("image")){
            imageBean = getimageBeanFromJson(obj.getJSONObject("image"));
        }
        bean.setImage(imageBean);
        return bean;
    }

}
