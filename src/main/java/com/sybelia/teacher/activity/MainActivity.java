/*
 * Builds the teacher's home screen. It loads a menu payload from the server and shows the
 * teacher's name, school and portrait, a horizontal strip of class tabs, the selected class's
 * statistics and a six-cell grid of feature entries. onCreate lays out the views through initUI,
 * registers the push client id if that has not yet succeeded, then calls getIndexData, whose
 * success path copies fields from MenuBean and calls setData to build the tabs and fill in the
 * first class. The grid and statistics handlers share the mutable intent, classData, has_book,
 * has_workbook, book_id and school_type fields. onResume refetches the menu on every return except
 * the first.
 */
package com.sybelia.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.sybelia.teacher.R;
import com.sybelia.teacher.api.ConnectToServer;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.MyApplication;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.BindDeviceBean;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.javabean.menu.MenuBean;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.javabean.menu.UnitClassDataResult;
import com.sybelia.teacher.mid_math.activity.MidChapterListActivity;
import com.sybelia.teacher.mid_math.activity.MidClassStudyInfo;
import com.sybelia.teacher.mid_math.activity.MidTaskManageActivity;
import com.sybelia.teacher.mid_math.util.MathMidUrls;
import com.sybelia.teacher.prim_math.activity.ChapterListActivity;
import com.sybelia.teacher.prim_math.activity.ClassStudyInfo;
import com.sybelia.teacher.prim_math.activity.SchHomeActivity;
import com.sybelia.teacher.prim_math.activity.TaskManageActivity;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateResult;
import com.sybelia.teacher.set.Activity.BookSetActivity;
import com.sybelia.teacher.set.Activity.SettingActivity;
import com.sybelia.teacher.set.Activity.WorkBookSetActivity;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;
import com.sybelia.teacher.utils.LogUtil;
import com.sybelia.teacher.widgets.MyGridView;
import com.sybelia.teacher.widgets.RoundAndCircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.DensityUtils;

/*
*
* 主界面
* */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public static flag. getIndexData sets it to false only when the server's book_id is "0", and
     * to true for any other id.
     */
    public static Boolean ishavaWorkBook = true;

    /**
     * Filled from MenuBean by setData, and the three count views again by changeBtnState whenever
     * another class tab is picked.
     */
    private TextView average_error_tv, work_count_tv, student_count_tv, menu_tea_name, school_name;
    private Button menu_tea_sub;
    private RoundAndCircleImageView head_img;
    private LinearLayout lay_study_situation;
    private TextView learn_situation;
    /**
     * Assigned only after initUI has set the grid adapter. This works because the grid asks
     * getView for cells in a later layout pass, not during setAdapter.
     */
    private LayoutInflater mInflater = null;
    private MyGridView myGridView;
    private MainGridAdapter gridAdapter = null;
    private FinalBitmap finalBitmap = null;
    private KJBitmap kjBitmap = null;
    /**
     * Class list from the last successful menu load, passed as a Serializable extra to several
     * screens; null until the first load succeeds.
     */
    List<MenuClassData> classDatas = null;
    MenuBean menuBean = null;
    /**
     * Currently selected class: the first entry after setData, replaced by changeBtnState; it
     * stays null while no class has been loaded.
     */
    MenuClassData classData = null;
    /**
     * One Intent shared by the handlers. Grid clicks create a fresh one, and getLayout, goBook and
     * the workbook callback then set its target class and extras, so they must run after a click
     * has assigned it.
     */
    Intent intent = null;
    private LinearLayout stuiation_layout = null;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private int mScreenWidth, mScreenHeight = 0;
    /**
     * Tab width, one sixth of the screen. On a 1080px-wide screen it is 180, giving tabs 180 wide
     * and 180*4/5 = 144 tall.
     */
    private int item_width;
    /**
     * Index of the highlighted tab. changeBtnState ignores a click on this index, so it must match
     * the highlight that initNav draws.
     */
    private int curPosition = 0;

    private LinearLayout fail_layout;
    private ScrollView menu_scroll_layout;
    private Button reload_btn;
    /**
     * Skips the refetch on the first onResume, because onCreate has already requested the menu.
     */
    private Boolean isfirst = true;

    /**
     * Server strings compared with "true". While they are still empty, any book or workbook click
     * is sent to book setup.
     */
    private String has_book = "", has_workbook = "";
    /**
     * Names of the workbooks from the last workbook request; cleared before each refill so
     * repeated requests do not pile up.
     */
    ArrayList<String> nameList = new ArrayList<>();

    private List<BookBean> bookBeanList = null;
    /**
     * Book id from the menu. It is appended to the workbook-list URL and sent with the practice
     * intent.
     */
    private String book_id = "";
    /**
     * Re-read from preferences on each grid click. "1" selects one set of target activities, and
     * other values mostly select the other.
     */
    private String school_type = "";
    private Boolean isFirst_week = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the inflater is assigned; safe for the reason given at the mInflater field.
        initUI();
        mInflater = LayoutInflater.from(this);
        //绑定到服务器
        if (!PreferencesManager.getInstance().getBoolean("bindDevice", false)) {
            // The preference flag is set only when the server answers "ok". A failed or skipped
            // bind therefore retries the next time the activity is created.
            bindDevice();
            LogUtil.showPrint("开始绑定");
        } else {
            LogUtil.showPrint("已经绑定过了");
        }
        // Asynchronous; the screen is filled in later by the callback, not here.
        getIndexData(Constant.getMenuData);

    }

    /**
     * Reassigned for every tab that initNav builds, so after a build it holds the last tab's
     * container.
     */
    RelativeLayout layout = null;

    /**
     * Inflates the layout, looks up the views, builds the grid and wires the listeners. No server
     * data is read here; that arrives later through getIndexData.
     */
    private void initUI() {
        setContentView(R.layout.activity_main);
        kjBitmap = new KJBitmap();//加载图片

        work_count_tv = (TextView) findViewById(R.id.work_count_tv);
        student_count_tv = (TextView) findViewById(R.id.student_count_tv);
        average_error_tv = (TextView) findViewById(R.id.average_error_tv);
        menu_tea_name = (TextView) findViewById(R.id.menu_tea_name);
        menu_tea_sub = (Button) findViewById(R.id.menu_tea_sub);
        school_name = (TextView) findViewById(R.id.school_name);
        head_img = (RoundAndCircleImageView) findViewById(R.id.head_img);
        lay_study_situation = (LinearLayout) findViewById(R.id.lay_study_situation);
        learn_situation = (TextView) findViewById(R.id.learn_situation);
        // The statistics panel spans the screen width minus 20, with an aspect of 3.3 to 1. For
        // example, 1080 gives 1060 wide and (int)(1060/3.3) = 321 tall.
        int width = DensityUtils.getScreenW(this) - 20;
        lay_study_situation.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / 3.3)));
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        // Must come before the adapter is built, because getCount and getView read adapterData.
        initGridData();
        gridAdapter = new MainGridAdapter();
        myGridView.setAdapter(gridAdapter);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.menu_hsv_view); // 横向布局
        mLinearLayout = (LinearLayout) findViewById(R.id.menu_hsv_content);  // 水平线性布局

        //get  屏幕宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        item_width = (int) (mScreenWidth / 6.0); // 一个Item宽度为屏幕的1/6
        mScreenHeight = dm.heightPixels;

        lay_study_situation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds base + unit_class_id + "/2". For example, class id "35" gives ".../35/2".
                // It reads classData, which is set only after a menu load with at least one class.
                if (PreferencesManager.getInstance().getString("school_type", "").equals("1")) {
                    httpurl = Constant.getSituationInterf + classData.getUnit_class_id() + "/2";
                } else {
                    httpurl = MathMidUrls.GET_SITUATION_INTERF + classData.getUnit_class_id() + "/2";
                }
                // Only requests the data; the study-info screen opens in the success callback.
                getClassSituationData(httpurl, classData.getUnit_class_id());
            }
        });
        /**
         * 事件集合
         * */
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*1.点击列表跳转*/
                intent = new Intent();
                // Refreshed here so that getLayout, goBook and goWorkBook branch on the current
                // value.
                school_type = PreferencesManager.getInstance().getString("school_type", "");
                // Positions follow initGridData's order: 0 book, 1 workbook, 2 workbook analysis,
                // 3 homework, 4 home-school, 5 settings.
                switch (position) {
                    case 0:
                         /*1.课本*/
                        PreferencesManager.getInstance().putString("math_class", "lecture");
                        if (has_book.equals("true")) {
                            intent.putExtra("class", "lecture");
                            // Picks the chapter-list screen on the intent created by this click.
                            getLayout();
                            startActivity(intent);
                            // Every branch ends in its own break, so no case falls through into
                            // the next one.
                            break;
                        } else {
                            goBook();
                            break;
                        }

                    case 1:
                        /*2.工作书*/
                        PreferencesManager.getInstance().putString("math_class", "practice");
                        // Practice needs both a book and a workbook. A missing book is handled
                        // first by book setup; a missing workbook leads to the workbook list.
                        if (has_book.equals("true")) {
                            if (has_workbook.equals("true")) {
                                intent.putExtra("class", "practice");
                                intent.putExtra("book_id", book_id);
                                getLayout();
                                startActivity(intent);
                                break;
                            } else {
                                //不存在工作书
                                goWorkBook();
                                break;
                            }
                        } else {   //不存在课本
                            goBook();
                            break;
                        }
                    case 2:
                        /*3.工作书分析*/
                        PreferencesManager.getInstance().putString("math_class", "practice_analysis");
                        if (has_book.equals("true")) {
                            if (has_workbook.equals("true")) {
                                intent.putExtra("class", "practice_analysis");
                                // The analysis screen also receives the whole class list.
                                intent.putExtra("class_list", (Serializable) classDatas);
                                getLayout();
                                startActivity(intent);
                                break;
                            } else {
                                //不存在工作书
                                goWorkBook();
                                break;
                            }

                        } else {   //不存在课本
                            goBook();
                            break;
                        }

                    case 3:
                        /*4.作业*/
                        if (PreferencesManager.getInstance().getString("school_type", "").equals("1")) {
                            intent.setClass(MainActivity.this, TaskManageActivity.class);
                            intent.putExtra("class_list", (Serializable) classDatas);
                            startActivity(intent);
                        } else if (PreferencesManager.getInstance().getString("school_type", "").equals("2")) {
                            intent.setClass(MainActivity.this, MidTaskManageActivity.class);
                            intent.putExtra("class_list", (Serializable) classDatas);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        /*5.家校邦*/
                        httpurl = Constant.getCommunicateInterf;
                        getStuHomeData(httpurl);
                        break;
                    case 5:
                        /*6.设置*/
                        jumpToPage(SettingActivity.class);
                        break;
                }
            }
        });

        // Swapped with menu_scroll_layout by getIndexData's success and failure paths.
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        menu_scroll_layout = (ScrollView) findViewById(R.id.menu_scroll_layout);
        reload_btn = (Button) findViewById(R.id.reload_btn);
    }

    /**
     * Sets the target on the shared intent: "1" gives ChapterListActivity, and any other value,
     * including empty, gives MidChapterListActivity.
     */
    public void getLayout() {
        if (school_type.equals("1")) {
            intent.setClass(MainActivity.this, ChapterListActivity.class);
        } else {
            intent.setClass(MainActivity.this, MidChapterListActivity.class);
        }
    }

    /*跳转到课本页面*/
    public void goBook() {
        if (school_type.equals("1")) {
            PreferencesManager.getInstance().putString("source", "" + ChapterListActivity.class);
        } else {
            PreferencesManager.getInstance().putString("source", "" + MidChapterListActivity.class);
        }
        // Opens book selection on the click's intent, with select set to "book".
        intent.setClass(MainActivity.this, BookSetActivity.class);
        intent.putExtra("select", "book");
        startActivity(intent);
    }

    /*获取工作书列表*/
    public void goWorkBook() {
        if (school_type.equals("1")) {
            PreferencesManager.getInstance().putString("source", "" + ChapterListActivity.class);
        } else {
            PreferencesManager.getInstance().putString("source", "" + MidChapterListActivity.class);
        }
        httpurl = Constant.getWorkBookInterf + book_id;
        getWorkBookHttpData(httpurl);
    }

    /*获取工作书列表数据*/
    public void getWorkBookHttpData(String url) {
        RequestServer.getWorkBookData(MainActivity.this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                // Shows the server message as a toast even on success, then gathers the workbook
                // names in list order.
                WorkBookResult workBookResult = (WorkBookResult) object;
                ResultBean resultBean = workBookResult.getResultBean();
                GlobalTools.setTaost(resultBean.getMessage(), MainActivity.this);
                bookBeanList = workBookResult.getWorkbook_list();
                /*获取工作书名字列表*/
                nameList.clear();
                for (int i = 0; i < bookBeanList.size(); i++) {
                    BookBean bookbean = bookBeanList.get(i);
                    nameList.add(bookbean.getName());
                }
                intent.setClass(MainActivity.this, WorkBookSetActivity.class);
                // Request code 1 identifies this launch in any result that comes back. It reuses
                // the intent created by the grid click.
                startActivityForResult(intent, 1);
                IntentAnim();
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }



    /*添加班级分栏*/
    private void initNav() {
        // Sized to the class list so that tab index i always matches classDatas index i.
        // removeAllViews keeps a refetch from adding duplicate tabs.
        navItems = new TextView[classDatas.size()];
        mLinearLayout.removeAllViews();

        for (int i = 0; i < classDatas.size(); i++) {
            // Final copy of the loop index, captured by the click listener.
            final int pos = i;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout = new RelativeLayout(this);
            TextView tv = new TextView(this);
            tv.setTextSize(14);
            tv.setText(classDatas.get(i).getUnit_class_name());
            params.setMargins(5, 10, 5, 10);
            tv.setTextColor(getResources().getColor(R.color.text_color));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackgroundResource(R.mipmap.menu_classbg);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(tv, params);
            navItems[i] = tv;

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBtnState(pos);
                }
            });
            layout.setTag(i);
            // Each tab gets the fixed width and height worked out at item_width, so six tabs fill
            // one screen width and the rest scroll.
            mLinearLayout.addView(layout, item_width, item_width * 4 / 5);
        }
        // The first tab is highlighted to match setData selecting the first class. With no
        // classes, the whole statistics area is hidden instead.
        if (navItems.length > 0) {
            navItems[0].setBackgroundResource(R.mipmap.menu_classbg_press);
            navItems[0].setTextColor(getResources().getColor(R.color.white));
            stuiation_layout = (LinearLayout) findViewById(R.id.stuiation_layout);
            stuiation_layout.setVisibility(View.VISIBLE);
        } else {
            stuiation_layout = (LinearLayout) findViewById(R.id.stuiation_layout);
            stuiation_layout.setVisibility(View.GONE);
        }
    }


    /**
     * 用于改变班级选中背景的方法
     *
     * @param position 所选班级的下标
     */
    public void changeBtnState(int position) {

        // A click on the tab that is already selected does nothing. The loop restyles every tab so
        // that only the chosen one looks pressed.
        if (curPosition != position) {
            for (int i = 0; i < navItems.length; i++) {
                if (i == position) {
                    navItems[i].setBackgroundResource(R.mipmap.menu_classbg_press);
                    navItems[i].setTextColor(getResources().getColor(R.color.white));
                } else {
                    navItems[i].setBackgroundResource(R.mipmap.menu_classbg);
                    navItems[i].setTextColor(getResources().getColor(R.color.text_color));
                }
            }
            curPosition = position;
            // Switching tabs also switches the class used by the statistics panel and by the
            // study-info request.
            classData = classDatas.get(position);
            average_error_tv.setText(classData.getWrong_question());
            student_count_tv.setText(classData.getStudent_count());
            work_count_tv.setText(classData.getTask_count());
            // Same rule as setData. The panel is hidden when analysis is "false", the class is not
            // formal ("false"), or it has "0" students. For example, a formal class with "0"
            // students stays hidden.
            if (menuBean.getShow_analysis().equals("false") || classData.getIs_formal().equals("false") || classData.getStudent_count().equals("0")) {
                lay_study_situation.setVisibility(View.GONE);
            } else {
                lay_study_situation.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Parallel to classDatas and rebuilt by each initNav.
     */
    TextView[] navItems;
    private ArrayList<Map<String, Object>> adapterData = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The two arrays must keep the same length and order, because grid positions map straight to
     * the click cases. The loop is bounded by setStr.length.
     */
    private void initGridData() {
        adapterData = new ArrayList<Map<String, Object>>();
        int[] setStr = {R.string.menu_item_book, R.string.menu_item_workbook,
                R.string.menu_item_workbook_analysis, R.string.menu_item_homework, R.string.menu_item_homeshcool,
                R.string.tab_set};
        int[] setImage = {R.mipmap.menu_book,R.mipmap.menu_workbook,
                R.mipmap.menu_analysis, R.mipmap.menu_work, R.mipmap.menu_home, R.mipmap.menu_set};
        for (int i = 0; i < setStr.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Keys "text" and "img" are the ones getView reads back.
            map.put("text", getResources().getString(setStr[i]));
            map.put("img", setImage[i]);
            adapterData.add(map);
        }
    }

    /**
     * Serves the six fixed entries that initGridData built.
     */
    class MainGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.main_gridview_item, null);
                holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = adapterData.get(position);
            holder.ItemImage.setBackgroundResource(Integer.parseInt(map.get("img").toString()));
            holder.ItemText.setText(map.get("text").toString());
            return convertView;
        }

        class ViewHolder {
            ImageView ItemImage;
            TextView ItemText;
        }

    }


    public void getClassSituationData(String url, String id) {

        RequestServer.getSituationData(MainActivity.this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                // Chooses ClassStudyInfo for school_type "1" and MidClassStudyInfo otherwise. It
                // passes the result, the class list and the selected class under "name".
                UnitClassDataResult unitClassDataResult = (UnitClassDataResult) object;
                intent = new Intent();
                if (PreferencesManager.getInstance().getString("school_type", "").equals("1"))
                    intent.setClass(MainActivity.this, ClassStudyInfo.class);
                else
                    intent.setClass(MainActivity.this, MidClassStudyInfo.class);
                intent.putExtra("bean", unitClassDataResult);
                intent.putExtra("class_list", (Serializable) classDatas);
                // classData is read when the response arrives, so it is whichever tab is selected
                // at that moment.
                intent.putExtra("name", classData);
                startActivity(intent);

            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    /**
     * Success shows the menu, copies the book flags, stores tea_name, sub_id and book_id in
     * preferences, and calls setData. Failure shows the reload view.
     */
    public void getIndexData(String url) {
        RequestServer.getIndexData(MainActivity.this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                fail_layout.setVisibility(View.GONE);
                menu_scroll_layout.setVisibility(View.VISIBLE);
                menuBean = (MenuBean) object;
                has_book = menuBean.getHas_book();
                has_workbook = menuBean.getHas_workbook();
                book_id = menuBean.getBook_id();
                // book_id "0" is the only value that clears the static workbook flag.
                if (book_id.equals("0"))
                    ishavaWorkBook = false;
                else
                    ishavaWorkBook = true;
                PreferencesManager.getInstance().putString("tea_name", menuBean.getReal_name());
                PreferencesManager.getInstance().putString("sub_id", menuBean.getSubject_id());
                PreferencesManager.getInstance().putString("book_id", menuBean.getBook_id());
                setData();
            }

            @Override
            public void onFail(Object object) {
                ResultBean resultBean = (ResultBean) object;
                // The error view appears only when the response is not "ok". The reload button
                // repeats the same request, and setOnClickListener replaces the old listener
                // instead of stacking another.
                if (!resultBean.getResponse().equals("ok")) {
                    menu_scroll_layout.setVisibility(View.GONE);
                    fail_layout.setVisibility(View.VISIBLE);
                    reload_btn.setVisibility(View.VISIBLE);
                    reload_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getIndexData(Constant.getMenuData);
                        }
                    });
                }
            }
        }, true, true, false);
    }

    /**
     * Fills the header, then rebuilds the tabs and selects the first class.
     */
    public void setData() {
        classDatas = menuBean.getClassData();
        menu_tea_name.setText(menuBean.getReal_name());
        // The subject label is set only when subject_id is "21"; other ids leave the button's text
        // unchanged.
        if ("21".equals(menuBean.getSubject_id())) {
            menu_tea_sub.setText("数学");
        }
        school_name.setText(menuBean.getSchool_name());
        // Loads the portrait into the round image at 72x72.
        kjBitmap.display(head_img, menuBean.getPortrait(), 72, 72);
        initNav();
        // 没有班级时initNav已隐藏学情区域
        if (classDatas.isEmpty()) {
            return;
        }
        // Matches initNav's highlight of tab 0 and a curPosition of 0.
        classData = classDatas.get(0);
        average_error_tv.setText(classData.getWrong_question());
        student_count_tv.setText(classData.getStudent_count());
        work_count_tv.setText(classData.getTask_count());
        if (menuBean.getShow_analysis().equals("false") || classData.getIs_formal().equals("false") || classData.getStudent_count().equals("0")) {
            lay_study_situation.setVisibility(View.GONE);
        } else {
            lay_study_situation.setVisibility(View.VISIBLE);
        }
    }

    public void getStuHomeData(String url) {
        RequestServer.getStuHomeData(MainActivity.this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                // Opens SchHomeActivity and passes the fetched result as "bean".
                CommunicateResult communicateResult = (CommunicateResult) object;
                intent = new Intent();
                intent.setClass(MainActivity.this, SchHomeActivity.class);
                intent.putExtra("bean", communicateResult);
                startActivity(intent);
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    //绑定
    public void bindDevice() {
        // Nothing is sent while the push SDK has no client id, so the bindDevice flag stays false
        // and the bind is tried again on a later creation.
        if (PushManager.getInstance().getClientid(this) != null) {
            KJHttp http = new KJHttp();
            HttpParams params = new HttpParams();
            JSONObject json = new JSONObject();
            try {
                json.put("device_type", "com.sybelia.teacher");
                json.put("client_id", PushManager.getInstance().getClientid(this));
            } catch (JSONException e) {
                // Only put can throw here; the error is printed and the request is still sent with
                // whatever JSON was built.
                e.printStackTrace();
            }
            // The session id header comes from preferences, with a fixed fallback string when none
            // is stored.
            params.putHeaders("sessionid", PreferencesManager.getInstance().getString("sessionid", "未获取到"));
            params.putJsonParams(json.toString());
            // The same host as every other old request (api_url, or its debug/dev variant).
            String base_url = ConnectToServer.BASE_URL;
            http.jsonPost(base_url + Constant.bindDevice, params, false, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onSuccess(String t) {
                    Gson gson = new Gson();
                    // Parses the reply with Gson. Only a response of "ok" sets the preference flag
                    // that makes onCreate skip binding.
                    BindDeviceBean msg = gson.fromJson(t, BindDeviceBean.class);
                    if (msg.getResponse().equals("ok")) {
                        PreferencesManager.getInstance().putBoolean("bindDevice", true);
                        LogUtil.showPrint("绑定成功");
                    } else {
                        LogUtil.showPrint("绑定失败");
                    }
                    super.onSuccess(t);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //  执行程序退出提示
            exitBy2Click();
        }
        // Returns false for every key and never calls super.onKeyDown; Back additionally triggers
        // exitBy2Click.
        return false;
    }

    @Override
    protected void onResume() {
        if (isfirst) {
            isfirst = false;
        } else {
            // initNav redraws the highlight on tab 0 when the reload finishes, so the selection
            // index is reset to match.
            curPosition = 0;
            getIndexData(Constant.getMenuData);
        }
        // Scrolls the menu back to the top on every resume.
        menu_scroll_layout.smoothScrollTo(0, 0);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the source and math_class preferences that the grid handlers set.
        PreferencesManager.getInstance().putString("source", "");
        PreferencesManager.getInstance().putString("math_class", "");
    }


}
