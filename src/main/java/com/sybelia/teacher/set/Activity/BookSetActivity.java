/*
 * Lets the user pick a textbook. onCreate fetches subject data; its success calls init, which
 * chooses the grade and subject id and requests the workbook list. That reply fills the static
 * item lists of GradeInfoFragment and BookInfoFragment and refreshes them. These fragment lists
 * and GradeInfoFragment.subid are static and shared with the fragments. On back,
 * BookInfoFragment.selectBookStr is returned to the caller as the "book" extra with result code 0.
 */
package com.sybelia.teacher.set.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.AppManager;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.Book.BookResult;
import com.sybelia.teacher.set.Javabean.Book.GradeListBean;
import com.sybelia.teacher.set.Javabean.Book.SubjectBean;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.set.fragment.BookInfoFragment;
import com.sybelia.teacher.set.fragment.GradeInfoFragment;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:课本信息设置的功能
 */

public class BookSetActivity extends FragmentActivity {
    private TextView top_infotxt;//标题内容
    private ImageView top_btnback;//返回按钮

    /**
     * Replaced in init by the grade list from the subject reply.
     */
    List<GradeListBean> gradeBeanList = new ArrayList<GradeListBean>(); // 年级实体类对象集合
    ArrayList<String> gradeList = null;
    GradeListBean gradeListbean = null;
    /**
     * "21" when the stored school_type is "1", otherwise "22"; copied to GradeInfoFragment.subid
     * and reset to "" when leaving.
     */
    public String subid = "";
    public String select = "";
    List<BookBean> bookBeanList = null;
    public PreferencesManager preferencesManager = null;
    String httpurl = "";
    private BookResult bookResult = null;
    public String user_grade = "";
    List<SubjectBean> subjectBeanList = new ArrayList<>();
    private Bundle bundle = null;

    private String source = "";

    /**
     * Holds the result sent back on exit; init replaces it with a new Intent.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_book);
        AppManager.getAppManager().addActivity(BookSetActivity.this);
        // The "select" extra is read only when present, so select otherwise stays "".
        if (getIntent().hasExtra("select")) select = getIntent().getStringExtra("select");// 返回结果的键
        getSubListData(Constant.getSubInterf);
        // onDestroy later resets this stored "source" value to "".
        source = PreferencesManager.getInstance().getString("source","");


    }

    /**
     * 设置界面标题
     */

    public void init() {
        gradeBeanList = new ArrayList<GradeListBean>();
        intent = new Intent();
        // Reads the first subject, so the reply must contain at least one subject.
        String grade_str = bookResult.getSubject_list().get(0).getBook_grade_id();
        // A book grade of "0" means use the user's grade: book_grade_id "0" and grade_id "3" give
        // user_grade "3", while book_grade_id "5" gives "5".
        if (grade_str.equals("0")) {//课本年级为0时使用用户年级
            user_grade = bookResult.getGrade_id();
        } else {
            user_grade = grade_str;
        }
        gradeBeanList = bookResult.getGrade_list();
        String s = PreferencesManager.getInstance().getString("school_type", "");
        if (s.equals("1")) {
            subid = "21";
        } else {
            subid = "22";
        }

        // For subid "22" and grade "3" the query ends in "22&grade=3".
        httpurl = Constant.getBookListInterf + subid + "&grade=" + user_grade;
        getGradeDataHttp(httpurl);
        //设置标题
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);

        String str = getResources().getString(R.string.set_book);
        top_infotxt.setText(str);
        //获取返回按钮
        top_btnback = (ImageView) findViewById(R.id.top_btnback);

        str = getResources().getString(R.string.set_book);
        top_infotxt.setText(str);

        // The fragment's grade list is cleared here, and the workbook callback appends the grades
        // to it.
        GradeInfoFragment.subid = subid;
        GradeInfoFragment.items.clear();

    }

    /**
     * 网络请求入口
     */

    public void getSubListData(String url) {
        // init runs only after the subject data arrives; on failure nothing happens and the screen
        // stays empty.
        RequestServer.getSetBookData(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                bookResult = (BookResult) object;
                init();
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    /**
     * 按钮功能设置
     */

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Returns the book text BookInfoFragment holds at the moment of leaving.
                String passString = BookInfoFragment.selectBookStr;
                intent.putExtra("book", passString);
                setResult(0, intent);
                subid = "";
                finish();
                // The slide animation is set after finish so it applies to this exit.
                backAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键功能的设置
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the title bar back button, and consumes the key by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击后退按钮
            String passString = BookInfoFragment.selectBookStr;
            intent.putExtra("book", passString);
            setResult(0, intent);
            subid = "";
            finish();
            backAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backAnim() {
        // Custom transitions are used only when Constant.VERSION_SDK is 5 or higher.
        if (Constant.VERSION_SDK >= 5)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void getGradeDataHttp(String url) {
        RequestServer.getWorkBookData(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                WorkBookResult result = (WorkBookResult) object;
                ResultBean respBean = result.getResultBean();
                // The server message is toasted whatever the response value is.
                GlobalTools.setTaost(respBean.getMessage(), BookSetActivity.this);
                // Only an "ok" response updates the lists; any other leaves both fragments
                // unchanged.
                if ("ok".equals(respBean.getResponse())) {
                    bookBeanList = result.getWorkbook_list();
                    // The grades come from the subject reply kept by init. The book list is
                    // cleared and refilled from the workbook reply before each fragment is
                    // refreshed.
                    for (int i = 0; i < gradeBeanList.size(); i++) {
                        gradeListbean = gradeBeanList.get(i);
                        GradeInfoFragment.items.add(gradeListbean);
                    }
                    GradeInfoFragment.refresh();
                    BookInfoFragment.items.clear();
                    for (int i = 0; i < bookBeanList.size(); i++) {
                        BookInfoFragment.items.add(bookBeanList.get(i));
                    }
                    BookInfoFragment.refresh();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    @Override
    protected void onDestroy() {
        // subid is reset and the stored "source" cleared, so a later screen does not see values
        // from this visit.
        subid = "";
        super.onDestroy();
        PreferencesManager.getInstance().putString("source","");
    }
}
