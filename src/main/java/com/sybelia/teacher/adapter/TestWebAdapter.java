/*
 * Shows each question row of a list as a WebView page. getView inflates a new row, fills in the
 * type, source and a fixed level label, then loads HTML that getHtml builds from the row's
 * PubtestData. getView stores the current row in the pubtestData field before it calls getHtml,
 * and getHtml and its helpers read that field, so they must only run after getView has set it.
 * Display codes "1" and "2" use the choice-question builder and "3" uses the subjective-question
 * builder.
 */
package com.sybelia.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.prim_math.javabean.workManage.PubtestData;
import com.sybelia.teacher.prim_math.webtools.GetHtmlTools;
import com.sybelia.teacher.utils.GlobalTools;
import com.sybelia.teacher.utils.LogUtil;

import java.util.List;

public class TestWebAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * Base URL passed to loadDataWithBaseURL, so relative references in the generated HTML resolve
	 * against the app's assets folder.
	 */
	private String browserJSUrl = "file:///android_asset/";
	private List<PubtestData> pubtestDatas = null;
	private List<PubtestData> seltestDatas = null;
	/**
	 * Row currently being rendered: getView writes it and getHtml, getChoiceQuestionHtml and
	 * getAskQuestionHtml read it.
	 */
	private PubtestData pubtestData = null;
	/**
	 * Numbering prefix for the row being rendered, built in getView and passed down to the title
	 * HTML.
	 */
	private String tabPosition = "";

	private LayoutInflater mInflater;

	public TestWebAdapter(Context context, List<PubtestData> pubtestDatas,List<PubtestData> seltestDatas) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.pubtestDatas = pubtestDatas;
		this.seltestDatas = seltestDatas;
	}

	/**
	 * 组件集合，对应view_test_web_item中的控件
	 * 
	 *
	 */
	class ViewHolder {
		WebView test_web;
		TextView test_level,test_type,test_source;
		LinearLayout web_item_layout;
	}

	@Override
	public int getCount() {
		// The row count comes from pubtestDatas alone, so the list given to the constructor must
		// be non-null.
		return this.pubtestDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the PubtestData; callers needing the data must
		// index pubtestDatas themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 书写自己定义的每一项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position is zero-based while the shown number starts at one, e.g. position 2 gives "3、",
		// which prefixes the question title.
		tabPosition = String.valueOf(position + 1) + "、";
		pubtestData = this.pubtestDatas.get(position);
		ViewHolder holder = new ViewHolder();
		// 获得控件
		convertView = mInflater.inflate(R.layout.view_test_web_item, null);
		holder.test_web = (WebView) convertView.findViewById(R.id.test_web);
		holder.test_level= (TextView) convertView.findViewById(R.id.test_level);
		holder.test_type= (TextView) convertView.findViewById(R.id.test_type);
		holder.test_source= (TextView) convertView.findViewById(R.id.test_source);
		holder.web_item_layout= (LinearLayout) convertView.findViewById(R.id.web_item_layout);
		convertView.setTag(holder);
		
		String type = GlobalTools.getType(pubtestData.getDisplay());
		holder.test_type.setText(type);
		holder.test_source.setText(pubtestData.getWorkbook_name());
		holder.test_level.setText("简单");
		
		holder.test_web.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled before the page is loaded so scripts in the generated HTML can
		// run.
		holder.test_web.loadDataWithBaseURL(browserJSUrl, getHtml(tabPosition),
				"text/html", "UTF-8", null);
		WebSettings WS = holder.test_web.getSettings();
		WS.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		//显示选中效果
		if(pubtestData.getIs_select().equals("1")){
			// Only an is_select value of exactly "1" highlights the row; getIs_select must be
			// non-null or equals throws.
			holder.web_item_layout.setBackgroundColor(context.getResources().getColor(R.color.select_color));
		}
		
		return convertView;
		
	}

	/**
	 * 获取html的内容，对其进行组拼
	 * 
	 * @return
	 */
	public String getHtml(String tabPosition) {
		String html_head = GetHtmlTools.getHtmlHead();
		String html_bottom = GetHtmlTools.getHtmlBottom();
		String html_content= "";
		// Switching on a String throws NullPointerException for a null display code; any code
		// other than "1", "2" or "3" leaves the content empty, so only head and bottom are
		// returned.
		switch (pubtestData.getDisplay()) {
		case "1":
		case "2": // 选择题
			html_content = this.getChoiceQuestionHtml(tabPosition);
			break;
		case "3": // 主观题
			html_content = this.getAskQuestionHtml(tabPosition);
			break;
		default:
			break;
		}
		String html= html_head + html_content + html_bottom;
		LogUtil.showPrint("组拼================"+html);
		return html;
	}

	/***
	 * 根据试题内容，获取选择题的信息，然后对其进行拼接
	 * 
	 * @param tabPosition
	 * @return
	 */
	private String getChoiceQuestionHtml(String tabPosition) {
		String html_question = "";
		// 选择题,类型 1:单选 2:多选
		String choiceText = "";
		// The title text is used only when a question exists and its content is not the empty
		// string.
		if (pubtestData.getQuestion() != null
				&& !"".equals(pubtestData.getQuestion().getContent())) {
			choiceText = pubtestData.getQuestion().getContent();
		}
		// 标题题目
		String html = GetHtmlTools.getQuestionTitleHtml(tabPosition
				+ choiceText, "", "");
		List<Ask> ask_list = pubtestData.getAsks();
		for (int i = 0; i < ask_list.size(); i++) {// 多个小题
			Ask ask = ask_list.get(i);
			String num = "";
			// Sub-question numbers appear only when there is more than one ask: three asks get
			// "(1)", "(2)", "(3)" and a single ask gets none.
			if (pubtestData.getAsks().size() > 1) {
				num = "(" + (i + 1) + ")";
			}
			html_question += getOneSelectQuestionHtml(ask,num);
		}
		// 将标题题目和选择题的小问题拼接在一起
		return html + html_question;
	}

	/***
	 * 将html组件出来形成一个大的组件，然后返回
	 * 
	 * @param ask
	 * @param num
	 * @return
	 */
	private String getOneSelectQuestionHtml(Ask ask, String num) {

		// 获取一个单选题的html
		String table = GetHtmlTools.getOneSelectQuestionHtml(ask, num);

		return table;
	}

	/***
	 * 对主观题目，进行html的组拼
	 * 
	 * @param tabPosition
	 * @return
	 */
	private String getAskQuestionHtml(String tabPosition) {
		String html_question = "";
		String ask_iamge_url = "";
		// 获取标题的题目
		String question_title = "";
		String img_url = "";
			// Without a question both the title and the title image stay empty; with one,
			// getImages must be non-null because its URL is read directly.
			if (pubtestData.getQuestion() != null) {
				question_title = pubtestData.getQuestion().getContent();
				img_url = pubtestData.getQuestion().getImages().getUrl();
			}
			//标题题目
			String html = GetHtmlTools.getQuestionTitleHtml(
					tabPosition + question_title, img_url, "");
			for (int i = 0; i < pubtestData.getAsks().size(); i++) {
				// 多个题目
				Ask ask = pubtestData.getAsks().get(i);
				// Each ask uses its own image URL.
				// For ask URLs "", "a.png", "b.png" the three asks get "", "a.png", "b.png".
				ask_iamge_url = "";
				if (TextUtils.isEmpty(ask_iamge_url)) {
					ask_iamge_url = ask.getSubject().getImage().getUrl();
				}
				String askNumber = "";
				// Same numbering rule as the choice builder: labels only when there are two or
				// more asks.
				if (pubtestData.getAsks().size() > 1) {
					askNumber = "(" + (i + 1) + ")";
				}
				// Each ask contributes one block built from its id, its numbered content and its
				// own image URL, appended in list order.
				html_question += GetHtmlTools.getErrorAskHtml(
						ask.getAsk_id(),
						askNumber + ask.getSubject().getContent(),
						ask_iamge_url);
			}

		// 将标题题目和选择题的小问题拼接在一起
		return html + html_question;
	}
}
