/*
 * Turns the JSON text inside a ResultBean into an MMKnowledgeLearnBean holding knowledge points
 * and methods. parseMMKnowledgeLearnBean reads the top-level object and passes its two arrays to
 * parseMMKbs and parseMMKmbs. Each method entry is built from nested content objects through
 * parseMMContent, whose image comes from getimageBeanFromJson, and from a step array read by
 * getStep_list. Every method is static and keeps no state. Optional string fields fall back to "",
 * but a key read with getString, getJSONObject or getJSONArray and no has check is required, and a
 * missing one aborts the whole parse with JSONException.
 */
package com.sybelia.teacher.mid_math.object;

import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.test.ImageBean;
import com.sybelia.teacher.mid_math.javabean.MMContent;
import com.sybelia.teacher.mid_math.javabean.MMKnowledgeBean;
import com.sybelia.teacher.mid_math.javabean.MMKnowledgeLearnBean;
import com.sybelia.teacher.mid_math.javabean.MMKnowledgeMedBean;
import com.sybelia.teacher.mid_math.javabean.MMStepBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMKnowledgeLearnObject {
    public static MMKnowledgeLearnBean parseMMKnowledgeLearnBean(ResultBean resultBean) throws JSONException {
        MMKnowledgeLearnBean bean = new MMKnowledgeLearnBean();

        // resultBean.getData must hold a JSON object text in which knowledge_number,
        // method_number, knowledge_list and method_list are required, while catalog_name and
        // is_open default to "".
        String data = resultBean.getData();
        JSONObject obj = new JSONObject(data);
        bean.setKnowledge_number(obj.getString("knowledge_number"));
        bean.setMethod_number(obj.getString("method_number"));
        bean.setCatalog_name(obj.has("catalog_name")?obj.getString("catalog_name"):"");
        bean.setIs_open(obj.has("is_open")?obj.getString("is_open"):"");

        ArrayList<MMKnowledgeBean> knowledge_list = parseMMKbs(obj.getJSONArray("knowledge_list")) ;
        bean.setKnowledge_list(knowledge_list);

        ArrayList<MMKnowledgeMedBean> method_list = parseMMKmbs(obj.getJSONArray("method_list"));
        bean.setMethod_list(method_list);


        return bean;
    }

    public static ArrayList<MMKnowledgeBean> parseMMKbs(JSONArray array) throws JSONException {
        ArrayList<MMKnowledgeBean> list = new ArrayList<MMKnowledgeBean>();
        for(int i=0;i< array.length();i++){
            MMKnowledgeBean bean = new MMKnowledgeBean();
            JSONObject obj = array.getJSONObject(i);
            // Prefers "id" and falls back to "knowledge_id", so {"knowledge_id":"7"} yields id
            // "7", and an entry with neither key gets "".
            if(obj.has("id")){
                bean.setId(obj.has("id")?obj.getString("id"):"");
            }else{
                bean.setId(obj.has("knowledge_id")?obj.getString("knowledge_id"):"");
            }
            bean.setName(obj.has("name")?obj.getString("name"):"");
            bean.setContent(obj.has("content")?obj.getString("content"):"");
            bean.setImage_url(obj.has("image_url")?obj.getString("image_url"):"");
            bean.setVideo_url(obj.has("video_url")?obj.getString("video_url"):"");
            list.add(bean);
        }
        return list;
    }
    /**
     * Every method entry must contain direction, precautions, induction, example_answer,
     * example_subject and step_list; only id and method_name are optional, and method_name is
     * stored as the bean's name.
     */
    public static ArrayList<MMKnowledgeMedBean> parseMMKmbs(JSONArray array) throws JSONException {
        ArrayList<MMKnowledgeMedBean> mmKnowledgeMedBeans= new ArrayList<MMKnowledgeMedBean>();
        for(int i=0;i<array.length();i++){
            JSONObject obj = array.getJSONObject(i);
            MMKnowledgeMedBean mmKnowledgeMedBean = new MMKnowledgeMedBean() ;
            mmKnowledgeMedBean.setId(obj.has("id")?obj.getString("id"):"");
            mmKnowledgeMedBean.setDirection(parseMMContent(obj.getJSONObject("direction"))) ;
            mmKnowledgeMedBean.setPrecautions(parseMMContent(obj.getJSONObject("precautions"))) ;
            mmKnowledgeMedBean.setInduction(parseMMContent(obj.getJSONObject("induction"))) ;
            mmKnowledgeMedBean.setName(obj.has("method_name")?obj.getString("method_name"):"");
            mmKnowledgeMedBean.setExample_answer(parseMMContent(obj.getJSONObject("example_answer")));
            mmKnowledgeMedBean.setExample_subject(parseMMContent(obj.getJSONObject("example_subject")));
            // The same step_list array is passed as both arguments, so each step object supplies
            // its own example_content alongside its content and refining.
            mmKnowledgeMedBean.setStep_list(getStep_list(obj.getJSONArray("step_list"),obj.getJSONArray("step_list")));
            mmKnowledgeMedBeans.add(mmKnowledgeMedBean);

        }
        return  mmKnowledgeMedBeans;

    }

    /**
     * Pairs entries by index, taking number_cn, content and refining from obj2[i] and
     * example_content from obj1[i]; the loop runs to obj1's length, so obj2 needs at least that
     * many entries or getJSONObject throws.
     */
    private static ArrayList<MMStepBean> getStep_list( JSONArray obj1,JSONArray obj2) throws JSONException {
        ArrayList<MMStepBean> mmStepBeans = new ArrayList<MMStepBean>() ;
        for(int i = 0;i< obj1.length();i++){
            JSONObject obj_step = obj2.getJSONObject(i);
            JSONObject obj_example_step = obj1.getJSONObject(i);
            MMStepBean mmStepBean = new MMStepBean() ;
            mmStepBean.setNumber_cn(obj_step.getString("number_cn"));
            mmStepBean.setContent(parseMMContent(obj_step.getJSONObject("content")));
            mmStepBean.setRefining(parseMMContent(obj_step.getJSONObject("refining")));
            mmStepBean.setExample_content(parseMMContent(obj_example_step.getJSONObject("example_content")));
            mmStepBeans.add(mmStepBean);

        }
        return mmStepBeans ;
    }

    /**
     * A null obj gives an ImageBean with only its default fields; otherwise url and align default
     * to "".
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
     * An absent "image" key leaves a fresh ImageBean rather than null; a present key must hold a
     * JSON object.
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
