/*
 * Turns server replies wrapped in a ResultBean into the app's model beans for catalogs, exercises,
 * settings, menus and class or student analysis. Each public entry method works the same way: it
 * attaches the ResultBean to a new result bean, parses resultBean.getData() as either a JSON
 * object or a top-level JSON array, and hands nested arrays to list helpers that build one bean
 * per element in array order. Scalar keys that are absent fall back to "" (is_node falls back to
 * "1"). Nested arrays and objects read with getJSONArray or getJSONObject without a has() check
 * are required, and if one is missing the JSONException reaches the caller and no partial result
 * is returned. Question parsing (getQuestion, getAskList and the private answer, option, subject
 * and image helpers) is shared by the workbook exercise path and the question-detail path.
 */
package com.sybelia.teacher.object;

import android.text.TextUtils;

import com.sybelia.teacher.javabean.KnowledgeData;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.WorkBookKnowledgeBean;
import com.sybelia.teacher.javabean.menu.MenuBean;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.javabean.menu.StudentSituation;
import com.sybelia.teacher.javabean.menu.StudentSituationMaster;
import com.sybelia.teacher.javabean.menu.StudentSituationTest;
import com.sybelia.teacher.javabean.menu.UnitClassDataResult;
import com.sybelia.teacher.javabean.menu.UnitClassSituation;
import com.sybelia.teacher.javabean.test.Answer;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.ImageBean;
import com.sybelia.teacher.javabean.test.Option;
import com.sybelia.teacher.javabean.test.Question;
import com.sybelia.teacher.javabean.test.SubjectImageBean;
import com.sybelia.teacher.prim_math.javabean.Analysis.AnalysisStu;
import com.sybelia.teacher.prim_math.javabean.Analysis.AnalysisiData;
import com.sybelia.teacher.prim_math.javabean.Analysis.KnowAnalysis;
import com.sybelia.teacher.prim_math.javabean.Analysis.KnowAnalysisResult;
import com.sybelia.teacher.prim_math.javabean.Analysis.QuesAnalyAddResult;
import com.sybelia.teacher.prim_math.javabean.Analysis.QuestionAnalysis;
import com.sybelia.teacher.prim_math.javabean.Analysis.QuestionAnalysisResult;
import com.sybelia.teacher.prim_math.javabean.Analysis.StuAnalyKnow;
import com.sybelia.teacher.prim_math.javabean.Analysis.StuAnalyKnowResult;
import com.sybelia.teacher.prim_math.javabean.Analysis.StuKnowAnalyResult;
import com.sybelia.teacher.prim_math.javabean.Analysis.StuQuesAnalyResult;
import com.sybelia.teacher.prim_math.javabean.catalog.CatalogKnowledgeBean;
import com.sybelia.teacher.prim_math.javabean.catalog.CatalogResult;
import com.sybelia.teacher.prim_math.javabean.catalog.ChapterLevelBean;
import com.sybelia.teacher.prim_math.javabean.workbook.WorkBookQuestionBean;
import com.sybelia.teacher.prim_math.javabean.workbook.WorkBookQuestionResultBean;
import com.sybelia.teacher.set.Javabean.register.AreaNoteBean;
import com.sybelia.teacher.set.Javabean.register.JudgeData;
import com.sybelia.teacher.set.Javabean.register.UserInfoData;
import com.sybelia.teacher.set.Javabean.set.AreaNoteBeanResult;
import com.sybelia.teacher.set.Javabean.set.ClassSetData;
import com.sybelia.teacher.set.Javabean.set.ClassSetResult;
import com.sybelia.teacher.set.Javabean.set.SettingManageBean;
import com.sybelia.teacher.set.Javabean.set.SystemInfo;
import com.sybelia.teacher.set.Javabean.set.SystemInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and the class keeps no fields, so nothing carries over from one call to
 * the next and calls need no particular order; each call builds fresh beans from its own input
 * only.
 */
public class DomainObject {

	/**
	 * Parses the data string as a JSON object and fills the JudgeData fields from it, writing ""
	 * for each field whose key is absent. Data that is not JSON object text throws JSONException
	 * to the caller.
	 */
	public static JudgeData getRegistData(ResultBean resultBean)
			throws JSONException {
		JudgeData judgeData = new JudgeData();
		judgeData.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject obj = new JSONObject(data);
		judgeData.setGrade_number(obj.has("dept_id") ? obj
				.getString("dept_id") : "");
		judgeData.setSchool_id(obj.has("dept_id") ? obj.getString("dept_id")
				: "");
		judgeData.setClass_number(obj.has("dept_id") ? obj
				.getString("dept_id") : "");
		judgeData
				.setCity(obj.has("dept_id") ? obj.getString("dept_id") : "");
		judgeData.setCity_name(obj.has("dept_id") ? obj
				.getString("dept_id") : "");
		judgeData.setCounty(obj.has("dept_id") ? obj.getString("dept_id") : "");
		judgeData.setCounty_name(obj.has("dept_id") ? obj
				.getString("dept_id") : "");
		judgeData.setProvince(obj.has("dept_id") ? obj.getString("dept_id")
				: "");
		return judgeData;
	}
	/**
	 * Reads username and password from the data object, each defaulting to "" when its key is
	 * missing; nothing nested is read, so only data that is not a JSON object makes this throw.
	 */
	public static UserInfoData getRegistInfo(ResultBean resultBean)
			throws JSONException {
		UserInfoData userInfoData = new UserInfoData();
		userInfoData.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject obj = new JSONObject(data);
		userInfoData.setUsername(obj.has("username") ? obj.getString("username") : "");
		userInfoData.setPassword(obj.has("password") ? obj
				.getString("password") : "");
		return userInfoData;
	}
	
    //课本目录
	public static CatalogResult getCataLogInfo(ResultBean resultBean)
			throws JSONException {
		CatalogResult catalogResult = new CatalogResult();
		// Both lists start empty, so when class_ids is missing or blank the result still gets an
		// empty class list from setClassDatas instead of no list.
		List<ChapterLevelBean> levelData = new ArrayList<ChapterLevelBean>();
		List<MenuClassData> class_ids = new ArrayList<MenuClassData>();
		String data = resultBean.getData();
		JSONObject dataJson = new JSONObject(data);
		catalogResult.setResultBean(resultBean);
		
		// The has-plus-isEmpty guard means an absent or empty book_name leaves the bean's own
		// value in place instead of writing "".
		if (dataJson.has("book_name")&&!(TextUtils.isEmpty(dataJson.getString("book_name")))) {
			catalogResult.setBook_name(dataJson.has("book_name") ? dataJson
					.getString("book_name") : "");
		}
		// workbook_name writes into the same book_name slot after book_name does, so when both are
		// non-empty, for example book_name "A" and workbook_name "B", the result holds "B"; an
		// empty workbook_name keeps "A".
		if (dataJson.has("workbook_name")&&!(TextUtils.isEmpty(dataJson.getString("workbook_name")))) {
			catalogResult.setBook_name(dataJson.has("workbook_name") ? dataJson
					.getString("workbook_name") : "");
		}
	    if (dataJson.has("book_id")&&!(TextUtils.isEmpty(dataJson.getString("book_id")))) {
	    	catalogResult.setBook_id(dataJson.has("book_id") ? dataJson
	    			.getString("book_id") : "");
		}
	    if (dataJson.has("book_grade_id")&&!(TextUtils.isEmpty(dataJson.getString("book_grade_id")))) {
	    	catalogResult.setBook_grade_id(dataJson.has("book_grade_id") ? dataJson
	    			.getString("book_grade_id") : "");
		}
		// Unlike the guarded header fields above, book_subject_id is always written, getting ""
		// when the key is absent.
		catalogResult.setBook_subject_id(dataJson.has("book_subject_id") ? dataJson
				.getString("book_subject_id") : "");
		
		levelData = getCataLogList(dataJson);
		// getString returns the JSON text of an array value, so this test only skips a missing key
		// or an empty string; an empty array "[]" passes and yields an empty list.
		if (dataJson.has("class_ids")&&!(TextUtils.isEmpty(dataJson.getString("class_ids")))) {
			JSONArray classObject = dataJson.getJSONArray("class_ids");
			class_ids = getMenuClassData(classObject);
		}
	    catalogResult.setClassDatas(class_ids);
		catalogResult.setData(levelData);		
		return catalogResult;
	}

	/**
	 * Makes one ChapterLevelBean per catalog_list element, keeping the server order. The list
	 * stays flat, with level and parent_id kept as strings. An empty array gives an empty list.
	 */
	public static List<ChapterLevelBean> getCataLogList(JSONObject json)
			throws JSONException {
		List<ChapterLevelBean> data = new ArrayList<ChapterLevelBean>();
		JSONArray cataloglistArray = json.getJSONArray("catalog_list");
		for (int i = 0; i < cataloglistArray.length(); i++) {
			ChapterLevelBean itemDataBean = new ChapterLevelBean();
			JSONObject dataObject = cataloglistArray.getJSONObject(i);
			itemDataBean.setName(dataObject.has("name") ? dataObject
					.getString("name") : "");
			itemDataBean.setId(dataObject.has("id") ? dataObject
					.getString("id") : "");
			// is_node is the only field here whose default is "1" rather than "", so an entry
			// without the key is stored as is_node "1".
			itemDataBean.setIs_node(dataObject.has("is_node") ? dataObject
					.getString("is_node") : "1");
			itemDataBean.setKeshi_number(dataObject.has("keshi_number") ? dataObject
					.getString("keshi_number") : "");
			itemDataBean.setLevel(dataObject.has("level") ? dataObject
					.getString("level") : "");
			itemDataBean.setNode_number(dataObject.has("node_number") ? dataObject
					.getString("node_number") : "");
			itemDataBean.setParent_id(dataObject.has("parent_id") ? dataObject
					.getString("parent_id") : "");
			data.add(itemDataBean);
		}
		return data;
	}
      //课本知识点电子讲解
	public static CatalogKnowledgeBean getKnowLedgeData(ResultBean resultBean)
			throws JSONException {
		CatalogKnowledgeBean catalogKnowledgeBean = new CatalogKnowledgeBean();
		catalogKnowledgeBean.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject obj = new JSONObject(data);
         JSONArray knowledge_array = obj.getJSONArray("knowledge_list");
         List<KnowledgeData> knowledge_list = getKnowledgeListData(knowledge_array);
         catalogKnowledgeBean.setKnowledge_list(knowledge_list);
         catalogKnowledgeBean.setKnowledge_number(obj.has("knowledge_number") ? obj
				.getString("knowledge_number") : "");
         catalogKnowledgeBean.setCatalog_name(obj.has("catalog_name") ? obj
				.getString("catalog_name") : "");
         catalogKnowledgeBean.setIs_open(obj.has("is_open") ? obj
				.getString("is_open") : "");
		return catalogKnowledgeBean;
	}
	/**
	 * Builds one KnowledgeData per element in array order with content, id, image_url, name and
	 * video_url, each "" when absent; an empty array gives an empty list.
	 */
	public static List<KnowledgeData> getKnowledgeListData(JSONArray json)
			throws JSONException {
		List<KnowledgeData> knowledge_list = new ArrayList<KnowledgeData>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			KnowledgeData knowledge = new KnowledgeData();
			knowledge.setContent(jsonObject.has("content") ? jsonObject
					.getString("content") : "");
			knowledge.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
			knowledge.setImage_url(jsonObject.has("image_url") ? jsonObject
					.getString("image_url") : "");
			knowledge.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
			knowledge.setVideo_url(jsonObject.has("video_url") ? jsonObject
					.getString("video_url") : "");
			knowledge_list.add(knowledge);
		}
		return knowledge_list;
	}
    //同步习题
	public static WorkBookQuestionResultBean getWorkBookCatalogKnowledge(ResultBean resultBean) throws JSONException {
		WorkBookQuestionResultBean wrkBookQuestionResultBean = new  WorkBookQuestionResultBean();
		wrkBookQuestionResultBean.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject obj = new JSONObject(data);
		JSONArray knowledge_array = obj.getJSONArray("question_list");
		List<WorkBookQuestionBean> workbookQuestionBeanlist = getWorkKnowledgeListData(knowledge_array);
		wrkBookQuestionResultBean.setCatalog_name(obj.has("catalog_name") ? obj
				.getString("catalog_name") : "");
		wrkBookQuestionResultBean.setIs_open(obj.has("is_open") ? obj
				.getString("is_open") : "");
		wrkBookQuestionResultBean.setWorkbookQuestionBeanlist(workbookQuestionBeanlist);
		return wrkBookQuestionResultBean;
	}
	/**
	 * For each question entry it copies the scalar ids and then needs three nested parts: the
	 * question object, the ask_list array and the knowledge_list array. If any of them is missing,
	 * getJSONObject or getJSONArray throws and no list is returned, not even the entries parsed
	 * before it.
	 */
	public static List<WorkBookQuestionBean> getWorkKnowledgeListData(
			JSONArray json) throws JSONException {
		List<WorkBookQuestionBean> workbookQuestionBeanlist = new ArrayList<WorkBookQuestionBean>();
		for (int i = 0; i < json.length(); i++) {
			 JSONObject jsonObject = json.getJSONObject(i);
			 WorkBookQuestionBean workBookQuestionBean = new WorkBookQuestionBean();
			 workBookQuestionBean.setDisplay_type(jsonObject.has("display_type") ? jsonObject
						.getString("display_type") : "");
			 workBookQuestionBean.setId(jsonObject.has("id") ? jsonObject
						.getString("id") : "");
			 // The level_1_number and level_2_number values go into the setters named
			 // setLelel_1_number and setLelel_2_number.
			 workBookQuestionBean.setLelel_1_number(jsonObject.has("level_1_number") ? jsonObject
						.getString("level_1_number") : "");
			 workBookQuestionBean.setLelel_2_number(jsonObject.has("level_2_number") ? jsonObject
						.getString("level_2_number") : "");
			 workBookQuestionBean.setQuestion_id(jsonObject.has("question_id") ? jsonObject
						.getString("question_id") : "");
			 // The question object is required here and is parsed by the same getQuestion used for
			 // question details.
			 JSONObject quesObject = jsonObject.getJSONObject("question");
			 Question question = new Question();
			 question = getQuestion(quesObject);
			 workBookQuestionBean.setQuestion(question);
			 // Asks go through getAskList, so every ask in this array must carry an options array
			 // (see getAskList).
			 JSONArray askJarry = jsonObject.getJSONArray("ask_list");
			 ArrayList<Ask> ask_list = getAskList(askJarry);
			 workBookQuestionBean.setAsk_list(ask_list);
			 JSONArray knowledge_array = jsonObject.getJSONArray("knowledge_list");
			 List<WorkBookKnowledgeBean> knowledge_list = getWorkBookKnowledgeBean(knowledge_array);
			 workBookQuestionBean.setKnowledge_list(knowledge_list);
			 workbookQuestionBeanlist.add(workBookQuestionBean);
		}
		return workbookQuestionBeanlist;
	}
	/**
	 * Builds the knowledge entries attached to one workbook question: content, name, video_image
	 * and video_url, each "" when absent. Unlike KnowledgeData, these beans get no id or
	 * image_url.
	 */
	public static List<WorkBookKnowledgeBean> getWorkBookKnowledgeBean(JSONArray json)
			throws JSONException {
		List<WorkBookKnowledgeBean> knowledge_list = new ArrayList<WorkBookKnowledgeBean>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			WorkBookKnowledgeBean workBookKnowledgeBean = new WorkBookKnowledgeBean();
			workBookKnowledgeBean.setContent(jsonObject.has("content") ? jsonObject
					.getString("content") : "");
			workBookKnowledgeBean.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
			workBookKnowledgeBean.setVideo_image(jsonObject.has("video_image") ? jsonObject
					.getString("video_image") : "");
			workBookKnowledgeBean.setVideo_url(jsonObject.has("video_url") ? jsonObject
					.getString("video_url") : "");
			knowledge_list.add(workBookKnowledgeBean);
		}
		return knowledge_list;
	}
	/**
	 * Builds a Question holding content and one image. When the image key is missing or holds an
	 * empty string, the question still gets an empty ImageBean rather than null.
	 */
	public static Question getQuestion(JSONObject obj)
			throws JSONException {
		Question bean = new Question();
		if(obj!=null){
			bean = new Question();
			bean.setContent(obj.has("content") ? obj.getString("content") : "");
			ImageBean images = new ImageBean();
			// The isEmpty guard lets through any non-empty value, and getJSONObject then requires
			// that value to be a JSON object; a plain non-empty string under image makes this
			// throw.
			if(obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))){
				images = getimageBeanFromJson(obj.getJSONObject("image"));
			}
			bean.setImages(images);
		}
		return bean;
	}
	/**
	 * Converts each ask object into an Ask holding scalar fields, an answer list, options and a
	 * subject. A null or empty array returns an empty list. Answers and subject are optional, but
	 * options are not.
	 */
	public static ArrayList<Ask> getAskList(JSONArray array)
			throws JSONException {
		ArrayList<Ask> list = new ArrayList<Ask>();
		if(array != null && array.length() > 0){
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Ask bean = new Ask();
				bean.setAsk_id(obj.has("ask_id") ? obj.getString("ask_id") : "");
				bean.setVideo_image(obj.has("video_image") ? obj.getString("video_image") : "");
				bean.setVideo_url(obj.has("video_url") ? obj.getString("video_url") : "");
				bean.setUser_answer(obj.has("user_answer") ? obj.getString("user_answer") : "");
				// answer_list starts empty so an ask without an answer key, or with an empty one,
				// still gets a non-null list.
				ArrayList<Answer> answer_list = new ArrayList<Answer>();
				if(obj.has("answer")&&!TextUtils.isEmpty(obj.getString("answer"))){
					answer_list = getAnswerList(obj.getJSONArray("answer"));
				}
				bean.setAnswer_list(answer_list);
				// options is read with no presence check, so every ask object must contain an
				// options array or the whole parse throws JSONException.
				ArrayList<Option> options =  getOptions(obj.getJSONArray("options"));
				bean.setOptions(options);
				// subject defaults to an empty SubjectImageBean, so an ask without a subject key,
				// or with "" under it, gets a non-null subject. When the key is present,
				// getSubjectBeanFromJson needs it to be a JSON object.
				SubjectImageBean subject= new SubjectImageBean();
				if(obj.has("subject")&&!obj.getString("subject").equals("")){
				subject = getSubjectBeanFromJson(obj
							.getJSONObject("subject"));
				}
				bean.setSubject(subject);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Builds one Answer per element with content, a single image, an image list, is_right and
	 * option. The image defaults to an empty bean and the list to an empty list when their keys
	 * are absent or empty, so callers get non-null values.
	 */
	private static ArrayList<Answer> getAnswerList(JSONArray array)
			throws JSONException {
		ArrayList<Answer> list = new ArrayList<Answer>();
		if(array!=null&&array.length()>0){
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Answer bean = new Answer();
				bean.setContent(obj.has("content") ? obj.getString("content") : "");
				ImageBean image = new ImageBean();
				// getJSONObject requires image to be an object whenever it is non-empty; any other
				// non-empty value throws.
				if(obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))){
				image = getimageBeanFromJson(obj.getJSONObject("image"));
				}
				bean.setImage(image);
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				// The images key, when non-empty, must be an array of objects because
				// getImagesBeanLis reads each element with getJSONObject.
				if(obj.has("images")&&!TextUtils.isEmpty(obj.getString("images"))){
				images = getImagesBeanLis(obj.getJSONArray("images"));
				}
				bean.setImages(images);
				bean.setIs_right(obj.has("is_right") ? obj.getString("is_right") : "");
				bean.setOption(obj.has("option") ? obj.getString("option") : "");
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Maps each array element through getimageBeanFromJson and keeps the array order. A null or
	 * empty array gives an empty list, and each element must be a JSON object or the call throws.
	 */
	private static ArrayList<ImageBean> getImagesBeanLis(JSONArray array) throws JSONException {
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		if(array != null && array.length() > 0){
			for(int i=0;i<array.length();i++){
				ImageBean bean = getimageBeanFromJson(array.getJSONObject(i));
				if(bean!=null){
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * Returns an ImageBean holding url and align, "" for either missing key. A null argument
	 * yields an empty bean rather than null.
	 */
	private static ImageBean getimageBeanFromJson(JSONObject obj) throws JSONException {
		ImageBean bean = new ImageBean();
		if(obj!=null){
			bean = new ImageBean();
			bean.setUrl(obj.has("url") ? obj.getString("url") : "");
			bean.setAlign(obj.has("align") ? obj.getString("align") : "");
		}
		return bean;
	}

	/**
	 * Builds one Option per element with content, option, is_right and opt_id, plus a required
	 * single image and an optional image list. A null or empty array returns an empty list.
	 */
	private static ArrayList<Option> getOptions(JSONArray array)
			throws JSONException {
		ArrayList<Option> list = new ArrayList<Option>();
		if(array!=null&&array.length()>0){
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Option bean = new Option();
				bean.setContent(obj.has("content") ? obj.getString("content") : "");
				bean.setOption(obj.has("option") ? obj.getString("option") : "");
				bean.setIs_right(obj.has("is_right") ? obj.getString("is_right") : "");
				bean.setOpt_id(obj.has("opt_id") ? obj.getString("opt_id") : "");
				// image is read without a has() check, so every option object must contain an
				// image object or JSONException aborts the whole ask list.
				ImageBean image = getimageBeanFromJson(obj.getJSONObject("image"));
				if(image !=null){
				bean.setImage(image);
				}
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				// images stays an empty list unless the key is present and non-empty, in which
				// case it must be an array.
				if(obj.has("images")&&!TextUtils.isEmpty(obj.getString("images"))&&obj.getJSONArray("images") != null){
				images = getImagesBeanLis(obj.getJSONArray("images"));
				}
				bean.setImages(images);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Unlike the other object helpers, this returns null for a null argument. Otherwise it fills
	 * content and defaults image and images to an empty bean and an empty list when their keys are
	 * missing or empty.
	 */
	private static SubjectImageBean getSubjectBeanFromJson(JSONObject obj)
			throws JSONException {
		SubjectImageBean bean = null;
		ImageBean image = new ImageBean();
		if(obj !=null){
		    bean = new SubjectImageBean();
			bean.setContent(obj.has("content") ? obj.getString("content") : "");
			if(obj.has("image")&&!TextUtils.isEmpty(obj.getString("image"))){
			image = getimageBeanFromJson(obj.getJSONObject("image"));
			}
			bean.setImage(image);
			ArrayList<ImageBean> images = new ArrayList<ImageBean>();
			if(obj.has("images")&&!TextUtils.isEmpty(obj.getString("images"))){
			images = getImagesBeanLis(obj.getJSONArray("images"));
			}
			bean.setImages(images);
		}
		return bean;
	}
    //修改地址
	public static AreaNoteBeanResult getAreaBeanResult(ResultBean resultBean) throws JSONException {
		AreaNoteBeanResult areaNoteBeanResult =  new AreaNoteBeanResult();
		areaNoteBeanResult.setResultBean(resultBean);
		String data = resultBean.getData();
	    JSONArray json = new JSONArray(data);
	    List<AreaNoteBean> date = getAreaInfoList(json);
	    areaNoteBeanResult.setData(date);
		return areaNoteBeanResult;
	}

	/**
	 * Copies city_code, name and id from each element, each "" when absent, keeping server order;
	 * an empty array gives an empty list.
	 */
	public static List<AreaNoteBean> getAreaInfoList(JSONArray json) throws JSONException {
		List<AreaNoteBean> data = new ArrayList<AreaNoteBean>();
	    for(int i=0;i<json.length();i++){
	    	AreaNoteBean areaNoteBean = new AreaNoteBean();
	    	JSONObject dataObject = json.getJSONObject(i);
	    	areaNoteBean.setCity_code(dataObject.has("city_code") ? dataObject
					.getString("city_code") : "");
	    	areaNoteBean.setName(dataObject.has("name") ? dataObject
					.getString("name") : "");
	    	areaNoteBean.setId(dataObject.has("id") ? dataObject
					.getString("id") : "");
	    	data.add(areaNoteBean);
	    }
		return data;
	}
    //系统信息
	public static SystemInfoResult getSysmteInfoData(ResultBean resultBean) throws JSONException {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		systemInfoResult.setResultBean(resultBean);
	    String data = resultBean.getData();
	    JSONObject jsonObject = new JSONObject(data);
	    if(jsonObject.has("data")&&!TextUtils.isEmpty(jsonObject.getString("data"))){
             JSONArray json = jsonObject.getJSONArray("data");
	         List<SystemInfo> infos = getSystemInfoList(json);
                systemInfoResult.setData(infos);
	    }
		return systemInfoResult;
	}
	
	/**
	 * Builds one SystemInfo per element with content, time and title, all kept as strings,
	 * including time.
	 */
	public static List<SystemInfo> getSystemInfoList(JSONArray json)
			throws JSONException {
		List<SystemInfo> data = new ArrayList<SystemInfo>();
		for(int i=0;i<json.length();i++){
			SystemInfo systeminfo = new SystemInfo();
			JSONObject dataObject = json.getJSONObject(i);
			systeminfo.setContent(dataObject.has("content") ? dataObject
					.getString("content") : "");
			systeminfo.setTime(dataObject.has("time") ? dataObject
					.getString("time") : "");
			systeminfo.setTitle(dataObject.has("title") ? dataObject
					.getString("title") : "");
			data.add(systeminfo);
		}
		return data;
	}

    //个人设置信息
	public static SettingManageBean getSetData(ResultBean resultBean) throws JSONException {
		SettingManageBean settingManageBean = new SettingManageBean();
		String data = resultBean.getData();
		JSONObject dataJson = new JSONObject(data);
		 List<ClassSetData> classSetDatas = new ArrayList<ClassSetData>();
		 settingManageBean.setResultBean(resultBean);
		 settingManageBean.setGrade_id(dataJson.has("grade_id") ? dataJson
					.getString("grade_id") : "");
		 settingManageBean.setPortrait(dataJson.has("portrait") ? dataJson
				    .getString("portrait"): "");
		 settingManageBean.setReal_name(dataJson.has("real_name") ? dataJson
				    .getString("real_name"): "");
		 settingManageBean.setSchool_id(dataJson.has("school_id") ? dataJson
				    .getString("school_id"): "");
		 settingManageBean.setSchool_name(dataJson.has("school_name") ? dataJson
				 .getString("school_name"): "");
		 settingManageBean.setBook(dataJson.has("book") ? dataJson
				 .getString("book"): "");
		 settingManageBean.setWorkbook(dataJson.has("workbook") ? dataJson
				 .getString("workbook"): "");
		 JSONArray jsonObject = dataJson.getJSONArray("class_list");
		 classSetDatas = getClass(jsonObject);
         settingManageBean.setClassSetDatas(classSetDatas);
		return settingManageBean;
	}
   //班级信息
	public static ClassSetResult getClassList(ResultBean resultBean) throws JSONException {
		JSONArray jsonObject = null;
		ClassSetResult  classSetResult = new ClassSetResult();
		classSetResult.setResultBean(resultBean);
		List<ClassSetData> classSetDatas = new ArrayList<ClassSetData>();
		String data = resultBean.getData();
		if(!data.equals("")){
		 jsonObject = new JSONArray(data);
		}
		classSetDatas = getClass(jsonObject);
		classSetResult.setClassSetDatas(classSetDatas);
		return classSetResult;
	}

	/**
	 * Returns an empty list for a null or zero-length array. Otherwise it makes one ClassSetData
	 * per element in order, with "" for every missing key; getSetData and getClassList both rely
	 * on this.
	 */
	public static List<ClassSetData> getClass(JSONArray dataObject) throws JSONException {
		List<ClassSetData> classSetDatas = new ArrayList<ClassSetData>();
		if(dataObject != null && dataObject.length() != 0){
		 for(int i=0;i<dataObject.length();i++){
			 ClassSetData classSetData = new ClassSetData();
			 JSONObject jsonObject = dataObject.getJSONObject(i);
			 classSetData.setCity_code(jsonObject.has("city_code") ? jsonObject.getString("city_code") : "");
			 classSetData.setCity_name(jsonObject.has("city_name") ? jsonObject.getString("city_name") : "");
			 classSetData.setClass_number(jsonObject.has("class_name") ? jsonObject.getString("class_name") : "");
			 classSetData.setDept_id(jsonObject.has("dept_id") ? jsonObject.getString("dept_id") : "");
			 classSetData.setGrade_number(jsonObject.has("grade_number") ? jsonObject.getString("grade_number") : "");
			 classSetData.setSchool_id(jsonObject.has("school_id") ? jsonObject.getString("school_id") : "");
			 classSetData.setGrade_number(jsonObject.has("grade_number") ? jsonObject.getString("grade_number") : "");
			 classSetData.setSchool_name(jsonObject.has("school_name") ? jsonObject.getString("school_name") : "");
			 classSetData.setUnit_class_name(jsonObject.has("unit_class_name") ? jsonObject.getString("unit_class_name") : "");
			 classSetData.setUnit_class_id(jsonObject.has("unit_class_id") ? jsonObject.getString("unit_class_id") : "");
			 classSetDatas.add(classSetData);
		    }
	     }
		return classSetDatas;
	}
	//获取菜单栏
	public static MenuBean getMenuData(ResultBean resultBean) throws JSONException {
		MenuBean menuBean = new MenuBean();
		menuBean.setResultBean(resultBean);
		String data = resultBean.getData();
	    JSONObject dataObject = new JSONObject(data);
	    List<MenuClassData> classDatas = new ArrayList<MenuClassData>();
	    JSONArray classObject = dataObject.getJSONArray("class_ids");
	    classDatas = getMenuClassData(classObject);
	    menuBean.setClassData(classDatas);
        menuBean.setPortrait(dataObject.has("portrait") ? dataObject
        		.getString("portrait") :"");
        menuBean.setReal_name(dataObject.has("real_name") ? dataObject
        		.getString("real_name") :"");
        menuBean.setSchool_name(dataObject.has("school_name") ? dataObject
        		.getString("school_name") :"");
        menuBean.setSubject_id(dataObject.has("subject_id") ? dataObject
        		.getString("subject_id") :"");
        menuBean.setShow_analysis(dataObject.has("show_analysis") ? dataObject
        		.getString("show_analysis") :"");
        // The workbook flag comes from the has_pbook key, while the book flag comes from has_book.
        menuBean.setHas_workbook(dataObject.has("has_pbook") ? dataObject
        		.getString("has_pbook") :"");
        menuBean.setHas_book(dataObject.has("has_book") ? dataObject
        		.getString("has_book") :"");
        menuBean.setBook_id(dataObject.has("book_id") ? dataObject
        		.getString("book_id") :"");
		return menuBean;
	}

	/**
	 * Shared by getMenuData and getCataLogInfo. A class entry may name its id as class_id or
	 * unit_class_id and its name as unit_class_name or unit_name, and both spellings map to the
	 * same bean fields. An empty array gives an empty list.
	 */
	public static List<MenuClassData> getMenuClassData(JSONArray Object) throws JSONException {
		List<MenuClassData> classDatas = new ArrayList<MenuClassData>();
	    for(int i=0;i<Object.length();i++){
	    	JSONObject dataObject = Object.getJSONObject(i);
	    	MenuClassData classData = new MenuClassData();
	    	classData.setStudent_count(dataObject.has("student_count") ? dataObject
	    			.getString("student_count") :"");
	    	classData.setTask_count(dataObject.has("task_count") ? dataObject
	    			.getString("task_count") :"");
	    	// Both id keys write to unit_class_id, and unit_class_id is applied second. When both
	    	// are non-empty, for example class_id "7" and unit_class_id "9", the bean holds "9";
	    	// an empty unit_class_id keeps "7".
	    	if(dataObject.has("class_id")&&!TextUtils.isEmpty(dataObject.getString("class_id"))){
		    	classData.setUnit_class_id(dataObject.has("class_id") ? dataObject
		    			.getString("class_id"):"");
	    	}
	    	if(dataObject.has("unit_class_id")&&!TextUtils.isEmpty(dataObject.getString("unit_class_id"))){
		    	classData.setUnit_class_id(dataObject.has("unit_class_id") ? dataObject
		    			.getString("unit_class_id"): "");
	    	}
	    	if(dataObject.has("unit_class_name")&&!TextUtils.isEmpty(dataObject.getString("unit_class_name"))){
		    	classData.setUnit_class_name(dataObject.has("unit_class_name") ? dataObject
		    			.getString("unit_class_name") : "");
	    	}
	    	// unit_name in the same way overrides unit_class_name when both are non-empty, and
	    	// neither write happens for an absent or empty value.
	    	if(dataObject.has("unit_name")&&!TextUtils.isEmpty(dataObject.getString("unit_name"))){
		    	classData.setUnit_class_name(dataObject.has("unit_name") ? dataObject
		    			.getString("unit_name") :"");
	    	}
	    	// is_formal is set only when it is non-empty, so an absent or "" value leaves the
	    	// bean's own default rather than writing "".
	    	if(dataObject.has("is_formal")&& !TextUtils.isEmpty(dataObject.getString("is_formal"))){
		    	classData.setIs_formal(dataObject.has("is_formal") ? dataObject
		    			.getString("is_formal") :"");
	    	}
	    	classData.setWrong_question(dataObject.has("wrong_question") ? dataObject
	    			.getString("wrong_question") :"");
	    	classDatas.add(classData);
	    }
		return classDatas;
	}

	//界面数据获取
	public static UnitClassDataResult getSituationData(ResultBean resultBean) throws JSONException {
		UnitClassDataResult  unitClassDataResult = new UnitClassDataResult();
	    unitClassDataResult.setResultBean(resultBean);
	    String data = resultBean.getData();
	    JSONObject dataObject = new JSONObject(data);
	    JSONArray jsonArray = dataObject.getJSONArray("students");
	    List<UnitClassSituation> unitClassSituations = getUnitClassData(jsonArray);
	    unitClassDataResult.setUnitClassSituations(unitClassSituations);
	    unitClassDataResult.setClass_name(dataObject.has("class_name") ? dataObject
	    		.getString("class_name") : "");
		return unitClassDataResult;
	}

	/**
	 * Copies each student's flags and counts as strings (focused, master_count, n_master_count,
	 * test_count, wrong_count) along with portrait, real_name and user_id, each "" when absent;
	 * callers must parse any numbers themselves.
	 */
	public static List<UnitClassSituation> getUnitClassData(JSONArray Object) throws JSONException {
		List<UnitClassSituation> unitClassSituations = new ArrayList<UnitClassSituation>();
	    for (int i=0;i<Object.length();i++){
	    	JSONObject dataObject = Object.getJSONObject(i);
	    	UnitClassSituation unitClassSituation = new UnitClassSituation();
	    	unitClassSituation.setFocused(dataObject.has("focused") ? dataObject
	    			.getString("focused") :"");
	    	unitClassSituation.setMaster_count(dataObject.has("master_count") ? dataObject
	    			.getString("master_count") :"");
	    	unitClassSituation.setN_master_count(dataObject.has("n_master_count") ? dataObject
	    			.getString("n_master_count") :"");
	    	unitClassSituation.setPortrait(dataObject.has("portrait") ? dataObject
	    			.getString("portrait") :"");
	    	unitClassSituation.setReal_name(dataObject.has("real_name") ? dataObject
	    			.getString("real_name") :"");
	    	unitClassSituation.setTest_count(dataObject.has("test_count") ? dataObject
	    			.getString("test_count") :"");
	    	unitClassSituation.setUser_id(dataObject.has("user_id") ? dataObject
	    			.getString("user_id") :"");
	    	unitClassSituation.setWrong_count(dataObject.has("wrong_count") ? dataObject
	    			.getString("wrong_count") :"");
	    	unitClassSituations.add(unitClassSituation);
	    }
		return unitClassSituations;
	}
    //学生情况
	public static StudentSituation getStudentSituation(ResultBean resultBean) throws JSONException {
		StudentSituation studentSituation = new StudentSituation();
		studentSituation.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject  dataObject = new JSONObject(data);
		//试卷
		JSONArray jsonArray = dataObject.getJSONArray("test");
        List<StudentSituationTest> tests = getTestData(jsonArray);
        studentSituation.setTests(tests);
        //已掌握
        JSONArray masterArray = dataObject.getJSONArray("master_knowledge");
        List<StudentSituationMaster> master_knowledge = getMasterData(masterArray);
        studentSituation.setMaster_knowledge(master_knowledge);
        //未掌握
        JSONArray n_masterArray = dataObject.getJSONArray("n_master_knowledges");
        List<StudentSituationMaster> n_master_knowledge = getMasterData(n_masterArray);
        studentSituation.setN_master_knowledge(n_master_knowledge);
		return studentSituation;
	}

	/**
	 * Builds one StudentSituationTest per test entry with wrong_count, test_id and test_name, each
	 * "" when absent.
	 */
	public static List<StudentSituationTest> getTestData(JSONArray Object) throws JSONException {
		List<StudentSituationTest> tests = new ArrayList<StudentSituationTest>();
		for(int i=0;i<Object.length();i++){
			JSONObject dataObject = Object.getJSONObject(i);
			StudentSituationTest studentSituationTest = new StudentSituationTest();
			studentSituationTest.setWrong_count(dataObject.has("wrong_count") ? dataObject
					.getString("wrong_count") : "");
			studentSituationTest.setTest_id(dataObject.has("test_id") ? dataObject
					.getString("test_id") : "");
			studentSituationTest.setTest_name(dataObject.has("test_name") ? dataObject
					.getString("test_name") : "");
			tests.add(studentSituationTest);
		}
		return tests;
	}
    //知识点
	public static List<StudentSituationMaster> getMasterData(JSONArray Object) throws JSONException {
		List<StudentSituationMaster> master_knowledge = new ArrayList<StudentSituationMaster>();
		for(int i=0;i<Object.length();i++){
			JSONObject dataObject = Object.getJSONObject(i);
			StudentSituationMaster studentSituationMaster = new StudentSituationMaster();
			studentSituationMaster.setK_id(dataObject.has("k_id") ? dataObject
					.getString("k_id") : "");
			studentSituationMaster.setK_name(dataObject.has("k_name") ? dataObject
					.getString("k_name") : "");
			master_knowledge.add(studentSituationMaster);
		}
		return master_knowledge;
	}

	//作业详情
	public static AnalysisiData getAnalysisData(ResultBean resultBean) throws JSONException {
		AnalysisiData analysisiData = new AnalysisiData();
		analysisiData.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject dataObject = new JSONObject(data);
		JSONArray jsonArray = dataObject.getJSONArray("stu_list");
		List<AnalysisStu> stu_list = getStuList(jsonArray);
		analysisiData.setStu_list(stu_list);
		analysisiData.setWrong_count(dataObject.has("wrong_count") ? dataObject
				.getString("wrong_count") : "");
		analysisiData.setOrder(dataObject.has("order") ? dataObject
				.getString("order") : "");
		analysisiData.setQuestion_count(dataObject.has("question_count") ? dataObject
				.getString("question_count") : "");
		analysisiData.setStu_count(dataObject.has("stu_count") ? dataObject
				.getString("stu_count") : "");
		return analysisiData;
	}

	/**
	 * Builds one AnalysisStu per element with wrong_count, stu_name, user_id and rank, keeping
	 * rank as the server's string rather than computing it from the order.
	 */
	public static List<AnalysisStu> getStuList(JSONArray Object) throws JSONException {
		List<AnalysisStu> stu_list = new ArrayList<AnalysisStu>();
		for(int i=0;i<Object.length();i++){
			JSONObject dataObject = Object.getJSONObject(i);
			AnalysisStu analysisStu = new AnalysisStu();
    		analysisStu.setWrong_count(dataObject.has("wrong_count") ? dataObject
    				.getString("wrong_count") : "");
    		analysisStu.setStu_name(dataObject.has("stu_name") ? dataObject
    				.getString("stu_name") : "");
    		analysisStu.setUser_id(dataObject.has("user_id") ? dataObject
    				.getString("user_id") : "");
    		analysisStu.setRank(dataObject.has("rank") ? dataObject
    				.getString("rank") : "");
    		stu_list.add(analysisStu);
		}
		return stu_list;
	}
	
	//题目分析
	public static QuestionAnalysisResult getQuesAnalysisData(ResultBean resultBean) throws JSONException {
		QuestionAnalysisResult questionAnalysisResult = new QuestionAnalysisResult();
		questionAnalysisResult.setResultBean(resultBean);
		List<QuestionAnalysis> questionAnalysises = new ArrayList<QuestionAnalysis>();
		String data = resultBean.getData();
		if(!data.equals("")){
		JSONArray dataObject = new JSONArray(data);
		 questionAnalysises = getQuesAnaList(dataObject);
		}
		questionAnalysisResult.setQuestionAnalysises(questionAnalysises);
		return questionAnalysisResult;
	}

	/**
	 * Builds one QuestionAnalysis per element in array order with display, nright, number1,
	 * number2, nwrong, qid and is_right, all strings defaulting to "".
	 */
	public static List<QuestionAnalysis> getQuesAnaList(JSONArray Object) throws JSONException {
		List<QuestionAnalysis> questionAnalysises = new ArrayList<QuestionAnalysis>();
    	for(int i=0;i<Object.length();i++){
    		JSONObject dataObject = Object.getJSONObject(i);
    		QuestionAnalysis questionAnalysis = new QuestionAnalysis();
    		questionAnalysis.setDisplay(dataObject.has("display") ? dataObject
    				.getString("display") : "");
    		questionAnalysis.setNright(dataObject.has("nright") ? dataObject
    				.getString("nright") : "");
    		questionAnalysis.setNumber1(dataObject.has("number1") ? dataObject
    				.getString("number1") : "");
    		questionAnalysis.setNumber2(dataObject.has("number2") ? dataObject
    				.getString("number2") : "");
    		questionAnalysis.setNwrong(dataObject.has("nwrong") ? dataObject
    				.getString("nwrong") : "");
    		questionAnalysis.setQid(dataObject.has("qid") ? dataObject
    				.getString("qid") : "");
    		questionAnalysis.setIs_right(dataObject.has("is_right") ? dataObject
    				.getString("is_right") : "");
    		questionAnalysises.add(questionAnalysis);
    	}
		return questionAnalysises;
	}

	//知识点分析
	public static KnowAnalysisResult getKnowAnalysisData(ResultBean resultBean) throws JSONException {
		KnowAnalysisResult knowAnalysisResult = new KnowAnalysisResult();
		knowAnalysisResult.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONArray dataObject = new JSONArray(data);
		ArrayList<KnowAnalysis> data_List = getKnow_list(dataObject);
		knowAnalysisResult.setData(data_List);
		return knowAnalysisResult;
	}

	/**
	 * For each knowledge point, the master and n_master arrays are required. Each element is
	 * turned into text with toString, so a number 1024 becomes "1024" and an object element
	 * becomes its JSON text.
	 */
	public static ArrayList<KnowAnalysis> getKnow_list(JSONArray Object1)
			throws JSONException {
		ArrayList<KnowAnalysis> data_List = new ArrayList<KnowAnalysis>();
		for (int i = 0; i < Object1.length(); i++) {
			JSONObject data = Object1.getJSONObject(i);
			KnowAnalysis knowAnalysis = new KnowAnalysis();
			knowAnalysis.setKnow_id(data.has("know_id") ? data.getString("know_id")
					: "");
			knowAnalysis.setKnow_name(data.has("know_name") ? data
					.getString("know_name") : "");
			// master
			JSONArray master_array = data.getJSONArray("master");
			List<String> master = new ArrayList<String>();
			for (int j = 0; j < master_array.length(); j++) {
				String arrayObject = master_array.get(j).toString();
				master.add(arrayObject);
			}
			// n_master
			JSONArray u_master_array = data.getJSONArray("n_master");
			List<String> n_master = new ArrayList<String>();
			for (int j = 0; j < u_master_array.length(); j++) {
				String arrayObject = u_master_array.get(j).toString();
				n_master.add(arrayObject);
			}
			knowAnalysis.setMaster(master);
			knowAnalysis.setN_master(n_master);
			data_List.add(knowAnalysis);
		}
		return data_List;
	}

	/**
	 * A student's per-knowledge mastery arrives as a top-level array and is parsed by
	 * getAnalyKnow; non-array data throws.
	 */
	public static StuAnalyKnowResult getKnowResult(ResultBean resultBean) throws JSONException {
		StuAnalyKnowResult stuAnalyKnowResult = new StuAnalyKnowResult();
		stuAnalyKnowResult.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONArray dataObject = new JSONArray(data);
		List<StuAnalyKnow> stuAnalyKnows = getAnalyKnow(dataObject);
		stuAnalyKnowResult.setStuAnalyKnows(stuAnalyKnows);
		return stuAnalyKnowResult;
	}

	/**
	 * Here master is one string per knowledge point, read with getString, unlike getKnow_list
	 * where master is a list of entries.
	 */
	public static List<StuAnalyKnow> getAnalyKnow(JSONArray Object) throws JSONException {
		List<StuAnalyKnow> stuAnalyKnows = new ArrayList<StuAnalyKnow>();
		for (int i = 0; i < Object.length(); i++) {
			JSONObject data = Object.getJSONObject(i);
			StuAnalyKnow stuAnalyKnow = new StuAnalyKnow();
			stuAnalyKnow.setKnow_name(data.has("know_name") ? data
					.getString("know_name") : "");
			stuAnalyKnow.setKnow_id(data.has("know_id") ? data.getString("know_id")
					: "");
			stuAnalyKnow.setMaster(data.has("master") ? data.getString("master")
					: "");
			stuAnalyKnows.add(stuAnalyKnow);
		}
		return stuAnalyKnows;
	}

	/**
	 * The data object must contain both right_members and wrong_members arrays. Their elements are
	 * turned into strings with toString the same way as in getKnow_list, keeping server order.
	 */
	public static QuesAnalyAddResult getStuQuesAccount(ResultBean resultBean) throws JSONException {
		 QuesAnalyAddResult quesAnalyAddResult = new QuesAnalyAddResult();
		 quesAnalyAddResult.setResultBean(resultBean);
		 String data = resultBean.getData();
		 JSONObject dataObject = new JSONObject(data);
		 List<String> right_members = new ArrayList<String>();
		 List<String> wrong_members = new ArrayList<String>();
		 // right_members
		 JSONArray right_array = dataObject.getJSONArray("right_members");
		 for (int j = 0; j < right_array.length(); j++) {
			 String arrayObject = right_array.get(j).toString();
			 right_members.add(arrayObject);
          }
		 // wrong_members
		 JSONArray wrong_array = dataObject.getJSONArray("wrong_members");
		 for (int j = 0; j < wrong_array.length(); j++) {
		      String arrayObject = wrong_array.get(j).toString();
			  wrong_members.add(arrayObject);
		  }
		 quesAnalyAddResult.setRight_members(right_members);
		 quesAnalyAddResult.setWrong_members(wrong_members);
		return quesAnalyAddResult;
	}
	
	//题目详情
	public static StuQuesAnalyResult getQuesMoreData(ResultBean resultBean) throws JSONException {
		StuQuesAnalyResult stuQuesAnalyResult = new StuQuesAnalyResult();
		stuQuesAnalyResult.setResultBean(resultBean);
		String data = resultBean.getData();
		JSONObject dataObject = new JSONObject(data);
	    stuQuesAnalyResult.setDisplay(dataObject.has("display") ? dataObject
	    		.getString("display") : "");
	    // "question"
	    JSONObject qObject = dataObject.getJSONObject("question");
	    Question question = getQuestion(qObject);
	    stuQuesAnalyResult.setQuestion(question);
	    // "asks"
	    JSONArray jsonArray = dataObject.getJSONArray("asks");
	    List<Ask> ask_list = getAskList(jsonArray);
	    stuQuesAnalyResult.setAsk_list(ask_list);
		return stuQuesAnalyResult;
	}
	
	//知识点详情
	public static StuKnowAnalyResult getKnowAnalyData(ResultBean resultBean) throws JSONException {
        StuKnowAnalyResult  stuKnowAnalyResult = new StuKnowAnalyResult();
	    String data = resultBean.getData();
	    JSONObject dataObject = new JSONObject(data);
	    stuKnowAnalyResult.setResultBean(resultBean);
	    stuKnowAnalyResult.setVideo_url(dataObject.has("video_url") ? dataObject
	    		.getString("video_url") :"");
	    stuKnowAnalyResult.setVideo_image(dataObject.has("video_image") ? dataObject
	    		.getString("video_image") :"");
	    stuKnowAnalyResult.setContent(dataObject.has("content") ? dataObject
	    		.getString("content") :"");
	    stuKnowAnalyResult.setKnow_id(dataObject.has("know_id") ? dataObject
	    		.getString("know_id") :"");
	    stuKnowAnalyResult.setKnow_name(dataObject.has("know_name") ? dataObject
	    		.getString("know_name") :"");
		return stuKnowAnalyResult;
	}
}
