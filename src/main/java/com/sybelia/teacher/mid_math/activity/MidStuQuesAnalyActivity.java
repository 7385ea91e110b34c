/*
 * Shows a teacher one question's results on two tabs. The first tab gives the count and names of
 * students who answered wrong or right, taken from the result passed in the launching Intent. The
 * second tab, the first time it is chosen, fetches an analysis result from the server and renders
 * it as generated HTML in a WebView. initUi fills the first tab at creation. onClick switches tabs
 * through changeBtnState and starts getStuQuesAnalyData, whose success callback stores
 * stuQuesAnalyResult before it calls initQuesMoreData, because getHtml and its helpers all read
 * that field. The page calls back through JSInterface.jump_next to open MMWorkAppriseStepActivity
 * with the steps of the chosen sub-question.
 */
package com.sybelia.teacher.mid_math.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.javabean.test.Answer;
import com.sybelia.teacher.javabean.test.Ask;
import com.sybelia.teacher.javabean.test.Question;
import com.sybelia.teacher.mid_math.MidMathHttpServer;
import com.sybelia.teacher.mid_math.javabean.AnyStuQuesAnalyResult;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnaStepBean;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnyAskBean;
import com.sybelia.teacher.mid_math.util.MathMidUrls;
import com.sybelia.teacher.mid_math.webtools.HtmlTools;
import com.sybelia.teacher.mid_math.webtools.JavaScriptTools;
import com.sybelia.teacher.prim_math.javabean.Analysis.QuesAnalyAddResult;
import com.sybelia.teacher.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生答题情况
 */
public class MidStuQuesAnalyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_btn;
    private TextView title_tv, quesTip,type_tv;
    private Button stu_ques_wrong_btn, stu_ques_analy_btn;
    private LinearLayout ques_count_layout, ques_analy_layout;
    /**
     * Base URL given to loadDataWithBaseURL, so relative references in the generated HTML resolve
     * against the app's assets folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    private WebView ques_contetn_web, ques_answer_web;
    /**
     * btn_list and layout_list are parallel lists: index 0 is the wrong/right count tab and index
     * 1 is the analysis tab, and changeBtnState depends on both lists using the same indexes.
     */
    private List<Button> btn_list = new ArrayList<Button>();
    private List<LinearLayout> layout_list = new ArrayList<LinearLayout>();
    private TextView wrong_num, right_num, wrong_member, right_member;
    private Bundle bundle = null;
    private String unit_class_name = "";
    private String question_id = "";
    QuesAnalyAddResult quesAnalyAddResult = null;
    private List<String> right_members = null;
    private List<String> wrong_members = null;
    /**
     * Stays null until a request succeeds, and onClick treats null as "not fetched yet", so
     * choosing the analysis tab again sends the request again until one succeeds.
     */
    private AnyStuQuesAnalyResult stuQuesAnalyResult = null;
    private Question question = null;
    /**
     * Starts at 0 to match the first button, which initUi highlights.
     */
    private int curPosition = 0;
    private List<Ask> ask_list = null;
    private String _from = "";
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initUi() {
        setContentView(R.layout.activity_m_stu_q_analy);
        // Reads the extras "bean" (right and wrong member lists), "question_id", "from", "name"
        // and "class_name".
        bundle = getIntent().getExtras();
        quesAnalyAddResult = (QuesAnalyAddResult) bundle.getSerializable("bean");
        question_id = bundle.getString("question_id");
        _from = bundle.getString("from");
        name = bundle.getString("name");
        title_tv = (TextView) findViewById(R.id.top_infotxt);
        title_tv.setText(name);
        quesTip=(TextView)findViewById(R.id.quesTip);
        quesTip.setText(name);
        type_tv = (TextView) findViewById(R.id.type_tv);
        unit_class_name = bundle.getString("class_name");
        right_members = quesAnalyAddResult.getRight_members();
        wrong_members = quesAnalyAddResult.getWrong_members();
        ques_count_layout = (LinearLayout) findViewById(R.id.ques_count_layout);
        ques_analy_layout = (LinearLayout) findViewById(R.id.ques_analy_layout);
        layout_list.add(ques_count_layout);
        layout_list.add(ques_analy_layout);
        stu_ques_wrong_btn = (Button) findViewById(R.id.stu_ques_wrong_btn);
        stu_ques_wrong_btn.setOnClickListener(this);
        stu_ques_analy_btn = (Button) findViewById(R.id.stu_ques_analy_btn);
        stu_ques_analy_btn.setOnClickListener(this);
        btn_list.add(stu_ques_wrong_btn);
        btn_list.add(stu_ques_analy_btn);
        // Highlights tab 0 here because changeBtnState skips the position that is already current,
        // and curPosition starts at 0.
        btn_list.get(0).setBackgroundColor(getResources().getColor(R.color.btn_color));
        btn_list.get(0).setTextColor(getResources().getColor(R.color.white));
        wrong_num = (TextView) findViewById(R.id.wrong_num);
        right_num = (TextView) findViewById(R.id.right_num);
        wrong_member = (TextView) findViewById(R.id.wrong_member);
        right_member = (TextView) findViewById(R.id.right_member);


        ques_contetn_web = (WebView) findViewById(R.id.ques_contetn_web);
        ques_answer_web = (WebView) findViewById(R.id.ques_answer_web);

        ques_contetn_web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ques_answer_web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initQuesCountData();
    }

    /**
     * 初始化统计数据
     */
    public void initQuesCountData() {
        // Each count line is the class name, a space, the count and "名"; for example, class name
        // "A" with 3 wrong members gives "A 3名".
        wrong_num.setText(unit_class_name + " " + wrong_members.size() + "名");
        right_num.setText(unit_class_name + " " + right_members.size() + "名");
        String wrongStr = "";
        // Appends "、" after every name, the last one included, so ["x", "y"] becomes "x、y、"; an
        // empty list leaves the text empty.
        for (int i = 0; i < wrong_members.size(); i++) {
            wrongStr = wrongStr + wrong_members.get(i) + "、";
        }
        wrong_member.setText(wrongStr);
        String rightStr = "";
        for (int i = 0; i < right_members.size(); i++) {
            rightStr = rightStr + right_members.get(i) + "、";
        }
        right_member.setText(rightStr);
    }

    /**
     * Does nothing if position is already selected. Otherwise it colours the button at position as
     * active and shows its layout, and resets every other button's colours and hides its layout.
     */
    public void changeBtnState(int position) {
        if (curPosition != position) {
            for (int i = 0; i < btn_list.size(); i++) {
                if (i == position) {
                    btn_list.get(i).setBackgroundColor(getResources().getColor(R.color.btn_color));
                    btn_list.get(i).setTextColor(getResources().getColor(R.color.white));
                    layout_list.get(i).setVisibility(View.VISIBLE);
                } else {
                    btn_list.get(i).setBackgroundColor(getResources().getColor(R.color.background));
                    btn_list.get(i).setTextColor(getResources().getColor(R.color.text_color));
                    layout_list.get(i).setVisibility(View.GONE);
                }
            }
            curPosition = position;
        }
    }

    /**
     * 加载答题情况webview
     */
    public void initQuesMoreData() {
        // JavaScript and the "jsInterface" bridge are set up before the page loads, so the page's
        // scripts can call jump_next.
        ques_contetn_web.getSettings().setJavaScriptEnabled(true);
        ques_contetn_web.addJavascriptInterface(new JSInterface(), "jsInterface");
        ques_contetn_web.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
        // Builds the HTML a second time only to log it.
        LogUtil.showError(MidStuQuesAnalyActivity.class, getHtml());
        WebSettings webSettings = ques_contetn_web.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * 获得html
     */
    public String getHtml() {
        String option_select = JavaScriptTools.getSelectOptionJS();
        String html_head = HtmlTools.getHtmlHead("", "", "", option_select);
        String html_bottom = HtmlTools.getHtmlBottom();
        String html_content = "";
        int quesType = -1;
        // Maps display "1" and "2" to choice-style HTML and "3" to answer-style HTML. Any other
        // value leaves html_content empty, so the page has only the head, the appraise script and
        // the bottom.
        String display = stuQuesAnalyResult.getDisplay();
        switch (display) {
            case "1":
                quesType = 0;
                break;
            case "2":
                quesType = 1;
                break;
            case "3":
                quesType = 2;
                break;
            default:
                break;
        }
        switch (quesType) {
            case 0:
                html_content = getChoiceQuestionHtml();
                break;
            case 1:
                html_content = getChoiceQuestionHtml();
                break;
            case 2:
                html_content = getAskQuestionHtml();
                break;
            default:
                break;
        }
        // The page is assembled in this order: head, question content, the script from
        // getOneAskAppriseJs, then the closing bottom.
        String html = html_head + html_content + HtmlTools.getOneAskAppriseJs() + html_bottom;
        return html;
    }

    /**
     * 选择
     */
    private String getChoiceQuestionHtml() {
        String html = "";
        // A shared title block is written only when the content or the image URL is non-empty, and
        // has_pub records whether one was written.
        String choiceText = stuQuesAnalyResult.getQuestion().getContent();
        String img_url = stuQuesAnalyResult.getQuestion().getImages().getUrl();
        boolean has_pub = true;
        if (choiceText.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            html = HtmlTools.getQuestionTitleHtml(choiceText, img_url, name);
        }
        boolean isStep = true;
        List<WorkBookAnyAskBean> ask_list = stuQuesAnalyResult.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            String num = "";
            WorkBookAnyAskBean ask = ask_list.get(i);
            // When there is more than one ask, each one is labelled "(1)", "(2)" and so on. A
            // single ask is labelled with name when there is no shared title, and gets no label
            // otherwise, because the title already shows the name. isStep ends true when there is
            // at most one ask.
            if (ask_list.size() > 1) {
                isStep = false;
                if (!has_pub) {
                    num = "(" + (i + 1) + ")";
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                isStep = true;
                if (!has_pub) {
                    num = name;
                } else {
                    num = "";
                }
            }
            html = html + getOneSelectQuestionHtml(ask, num);
        }
        // Wraps every ask and the appraise section in one "show" div.
        html = "<div class=\"show\">\n" + html + addStepView(isStep) + "</div>\n";
        return html;
    }

    /**
     * 添加每个小问
     */
    private String getOneSelectQuestionHtml(WorkBookAnyAskBean ask, String num) {
        String table = HtmlTools.getOneSelectQuestionHtml(ask, num);
        return table;
    }

    /**
     * With one ask (isStep true), builds the appraise HTML from the result and name; with several
     * asks, builds the shared appraise HTML from the result alone.
     */
    public String addStepView(boolean isStep) {
        String html = "";
        if (isStep) {
            html = HtmlTools.getApprise(stuQuesAnalyResult, name);
        } else {
            html = HtmlTools.getPubAppriseHtml(stuQuesAnalyResult);
        }
        return html;
    }

    /**
     * 解答
     */
    private String getAskQuestionHtml() {
        String html = "";
        // Uses the same title and numbering rules as getChoiceQuestionHtml, but renders each ask
        // with HtmlTools.getAskQuestionHtml.
        String question_title = stuQuesAnalyResult.getQuestion().getContent();
        String img_url = stuQuesAnalyResult.getQuestion().getImages().getUrl();
        boolean has_pub = true;
        if (question_title.equals("") && img_url.equals("")) {
            has_pub = false;
        } else {
            html = HtmlTools.getQuestionTitleHtml(question_title, img_url, name);
        }
        List<WorkBookAnyAskBean> ask_list = stuQuesAnalyResult.getAsk_list();
        boolean isStep = true;
        for (int i = 0; i < ask_list.size(); i++) {
            String num = "";
            WorkBookAnyAskBean ask = stuQuesAnalyResult.getAsk_list().get(i);
            if (ask_list.size() > 1) {
                isStep = false;
                if (!has_pub) {
                    num = "(" + (i + 1) + ")";
                } else {
                    num = "(" + (i + 1) + ")";
                }
            } else {
                isStep = true;
                if (!has_pub) {
                    num = name;
                } else {
                    num = "";
                }
            }
            html = html + HtmlTools.getAskQuestionHtml(ask, num);
        }
        html = "<div class=\"show\">\n" + html + addStepView(isStep) + "</div>\n";
        return html;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stu_ques_wrong_btn:
                changeBtnState(0);
                break;
            case R.id.stu_ques_analy_btn:
                // Fetches only when no result has been stored yet. When "from" is "task", the URL
                // is the task prefix plus the id and "/"; any other value uses the workbook
                // explain path with the id.
                if (stuQuesAnalyResult == null) {
                    if (_from.equals("task")) {
                        httpurl = MathMidUrls.GET_TASK_ANALY_QUESTION + question_id + "/";
                    } else {
                        httpurl = String.format("/tea/math2/workbook/analysis/question/explain/%s", question_id);
                    }
                    getStuQuesAnalyData(httpurl);
                }
                // The tab switches right away, and the WebView is filled later when the callback
                // delivers the data.
                changeBtnState(1);
                break;
            case R.id.top_btnback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获得学生问题分析
     */
    public void getStuQuesAnalyData(String url) {
        MidMathHttpServer.getMidStuQuesAnalyData(MidStuQuesAnalyActivity.this, url, null, new MidMathHttpServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                stuQuesAnalyResult = (AnyStuQuesAnalyResult) object;
                initQuesMoreData();
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    class JSInterface {
        @JavascriptInterface
        public void jump_next(String idStr) {
            String name = "";
            String id = "";
            String ispub = "";
            // idStr has the form "id_ispub_name"; for example, "12_true_(1)" gives id "12", ispub
            // "true" and name "(1)". The limit of -1 keeps trailing empty parts, so "12_false_"
            // still yields three elements.
            String[] splStr = idStr.split("_", -1);
            Intent intent = new Intent();
            intent.setClass(MidStuQuesAnalyActivity.this, MMWorkAppriseStepActivity.class);
            if (splStr.length != 0) {
                id = splStr[0];
                ispub = splStr[1];
                name = splStr[2];
            }
            // When ispub is "true", passes the steps of the whole result. Otherwise it scans
            // ask_list for ask_id equal to id and passes that ask's steps and answer. The last
            // match wins, and if nothing matches, both extras are null.
            if (ispub.equals("true")) {
                intent.putExtra("bean", (Serializable) stuQuesAnalyResult.getSteps());
            } else {
                List<WorkBookAnaStepBean> stepBeans = null;
                Answer answer = null;
                for (int i = 0; i < stuQuesAnalyResult.getAsk_list().size(); i++) {
                    WorkBookAnyAskBean askBean = stuQuesAnalyResult.getAsk_list().get(i);
                    if (id.equals(askBean.getAsk_id())) {
                        stepBeans = askBean.getSteps();
                        answer = askBean.getAnswer();
                    }
                }
                intent.putExtra("bean", (Serializable) stepBeans);
                intent.putExtra("answer", answer);
            }
            // Passes the name part of idStr to the step screen.
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }
}
