/*
 * Drives a smart-pen grading screen. Pen points arrive through a broadcast into the shared
 * MyApplication.recies_data queue, and getPaper loads the page's right/wrong rectangles, earlier
 * strokes and background image. drawData then drains the queue, drawing each point on the DrawView
 * and grouping points into strokes under a student-and-page key. Each finished stroke goes to
 * SubmitInfo, which appends it to that page's history and posts the whole history to paper_info.
 * Strokes the server already holds are queued in recies_data_old and replayed through drawData
 * once the live queue is empty. An EventBus PaperUserId event switches the student, and the
 * isReciesdata, isDownLoad and isCleanPain flags decide when processing and paper requests may
 * start.
 */
package com.sybelia.teacher.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.service.BluetoothLEService;
import com.google.gson.Gson;
import com.sybelia.model_hn.activity.view.DrawView;
import com.sybelia.model_hn.activity.view.ImageStorageUtil;
import com.sybelia.model_hn.activity.zhineng.AudioPen;
import com.sybelia.model_lib.Constant;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBeanSubmit;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.util.Events;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.bean.ResultBBBBean;
import com.sybelia.teacher.activity.bean.StudentInfo;
import com.sybelia.teacher.activity.bean.XYBean;
import com.sybelia.teacher.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields are declared between the methods, so point_list, page_id, user_paper_id and the rectangle
 * beans that initView and drawData use appear further down.
 */
public class CorrectActivityBBB extends BaseActivity {

    /**
     * Canvas that receives both live pen points and strokes redrawn by the page buttons, always in
     * colour cr at width penwidth.
     */
    private DrawView dv_draw;
    /**
     * Time of the last submit response; zero until the first one arrives, then used to keep
     * repeat-paper warnings at least five seconds apart.
     */
    private long currentTimeMillis = 0;
    //用于存储滑动笔迹成功提交的对象
    private HashMap<String, ArrayList<ArrayList<XYBean>>> Main_ResultList;
    /**
     * Holds the same per-page stroke history as Main_ResultList but keeps the PointData objects,
     * so the page buttons can redraw with the original flags; keys are user_paper_id + page_id.
     */
    private HashMap<String, ArrayList<ArrayList<PointData>>> Main_ResultList_Copy;

    @Override
    public int setLayoutId() {
        return R.layout.activity_correctbbb;
    }

    private int qid = 0;
    /**
     * cid from the latest paper_info response; compared with c_cid so the mark flags are reset
     * once for each new value.
     */
    private int cid = 0;
    /**
     * Last cid for which isAreadyDui/isAreadyCuo were reset; it catches up only on ordinary points
     * of an unchanged student.
     */
    private int c_cid = 0;
    /**
     * True while drawData drains the queue; the broadcast receiver ignores data broadcasts until
     * it is cleared.
     */
    private boolean isReciesdata = false;
    /**
     * True while a paper_info request or its image download is pending, so further broadcasts
     * start no second request.
     */
    private boolean isDownLoad = false;

    private StudentInfo studentInfo;
    private TextView tv_name;
    /**
     * Mask shown after a student switch; it is hidden as soon as a pen point is drawn.
     */
    private View zhezhao;

    private ImageView left_bt;
    private TextView page;
    private ImageView right_bt;
    /**
     * 1-based page number shown in page; advanced by SubmitInfo and by the arrow buttons.
     */
    private int index_page = 1;

    /**
     * Keys (user_paper_id + page_id) of the pages written in this session, in first-seen order; a
     * page's position here is its displayed number.
     */
    private ArrayList<String> point_keys;

    private LinearLayout back;

    /**
     * Page ids for which paper info was requested; static, so every instance of this screen shares
     * it.
     */
    private static ArrayList<String> papaer_id_list;

    /**
     * Set when a point with positive coordinates falls inside the right or wrong rectangle; read
     * at stroke end on paper type 5.
     */
    private boolean isAreadyDui = false;
    private boolean isAreadyCuo = false;

    /**
     * Strokes returned as old_pos, rebuilt as PointData, that wait here until the live queue is
     * empty and drawData replays them.
     */
    public static List<PointData> recies_data_old = new ArrayList<>();
    /**
     * True while drawData replays recies_data_old; in that mode stroke ends record itshi instead
     * of prompting.
     */
    private boolean isOld = false;

    /**
     * During replay, whether the last finished stroke on paper type 5 touched a mark rectangle;
     * updaterunnable prompts only when it is false.
     */
    private boolean itshi = false;

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; this instance receives the ReloadImg and
        // PaperUserId events.
        EventBus.getDefault().register(this);

        // 初始化点信息集合
        point_keys = new ArrayList<>();
        papaer_id_list = new ArrayList<>();

        Main_ResultList = new HashMap<>();
        Main_ResultList_Copy = new HashMap<>();

        point_list = new HashMap<>();

        pos_list = new ArrayList<>();

        user_point_list = new HashMap<>();

        dv_draw = (DrawView) findViewById(R.id.dv_draw);
        tv_name = (TextView) findViewById(R.id.tv_name);
        zhezhao = findViewById(R.id.zhezhao);

        left_bt = (ImageView) findViewById(R.id.left_bt);
        page = (TextView) findViewById(R.id.page);
        right_bt = (ImageView) findViewById(R.id.right_bt);
        ln = (LinearLayout) findViewById(R.id.ln);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        c_width = getWindowManager().getDefaultDisplay().getWidth();
        c_height = getWindowManager().getDefaultDisplay().getHeight();

        //传入画布
        dv_draw.initDraw(bmp_list);

        //获取用户后台主键,即答卷id
        user_paper_id = getIntent().getLongExtra("user_paper_id", 0) + "";
        // cuccer_user_paper_id starts equal to user_paper_id, and drawData treats any later
        // difference as a student change. With no extra, the id becomes "0".
        cuccer_user_paper_id = user_paper_id;
        // The same preference key is rewritten on every student switch in EventPaper.
        PreferencesManager.getInstance().putString("bbb_stu_user_id", user_paper_id);

        //请求网络接口者数据
        getStuinfo(user_paper_id);

        //注册蓝牙广播
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);

        // Steps back one page and replays every stored point of that page's strokes onto the
        // canvas.
        left_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 is the first page, so there is nothing before it.
                if (index_page == 1) {
                    return;
                }

                index_page--;

                page.setText("第" + index_page + "页");

                // The outer loop walks strokes and the inner loop walks the points of one stroke,
                // for the key at index_page - 1.
                for (int i = 0; i <
                        Main_ResultList_Copy.get(point_keys.get(index_page - 1)).size()
                        ; i++) {
                    for (int k = 0; k <
                            Main_ResultList_Copy.get(point_keys.get(index_page - 1)).get(i).size()
                            ; k++) {
                        dv_draw.drawBmpPoint(Main_ResultList_Copy.get(point_keys.get(index_page - 1)).get(i).get(k), cr, penwidth);
                    }
                }
            }
        });

        right_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index_page is 1-based and maps to point_keys[index_page - 1]. The right limit is
                // the last page in point_keys that already has a submitted stroke.
                if (index_page >= point_keys.size()
                        || !Main_ResultList_Copy.containsKey(point_keys.get(index_page))) {
                    return;
                }

                index_page++;

                page.setText("第" + index_page + "页");

                String page_id = point_keys.get(index_page - 1);

                // Replays the newly selected page stroke by stroke, in the same way as the left
                // button.
                for (int i = 0; i <
                        Main_ResultList_Copy.get(point_keys.get(index_page - 1)).size()
                        ; i++) {
                    for (int k = 0; k <
                            Main_ResultList_Copy.get(point_keys.get(index_page - 1)).get(i).size()
                            ; k++) {

                        dv_draw.drawBmpPoint(Main_ResultList_Copy.get(point_keys.get(index_page - 1)).get(i).get(k), cr, penwidth);
                    }
                }
            }
        });
    }

    /**
     * On a ReloadImg event, re-reads the image folder listing so getPaper's file check can see
     * newly saved pages, waits, then drains the pen queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Events.ReloadImg img) throws InterruptedException {
        File directory = new File(Environment.getExternalStorageDirectory(), "tbkt_smart_pen");
        listOfFiles = directory.listFiles();
        // Because the subscriber runs in MAIN mode, this 600 ms sleep holds the main thread.
        Thread.sleep(600);
        drawData();
    }

    /**
     * Listens for three custom action strings, but the receiver acts only on ACTION_RECIEVE_DBUFF.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECIEVE_DBUFF");
        intentFilter.addAction("ACTION_RECIEVE_POW");
        intentFilter.addAction("ACTION_RECIEVE_STOREDBUFF");
        return intentFilter;
    }

    /**
     * Snapshot of the tbkt_smart_pen folder, which getPaper searches for "<page id>.png"; a newly
     * saved image is found only after initData or the ReloadImg handler refreshes it.
     */
    private File[] listOfFiles;

    @Override
    public void initData() {
        // Creates the image cache folder in external storage when it is missing, then takes its
        // first listing.
        File folder = new File(Environment.getExternalStorageDirectory(), "tbkt_smart_pen");

        if (!folder.exists()) {
            folder.mkdir();
        }

        listOfFiles = folder.listFiles();
    }

    /**
     * Starts page handling for the head of the shared queue when a data broadcast arrives; the
     * point stays queued here, and only drawData removes points.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "ACTION_RECIEVE_DBUFF":
                    // Skipped while drawData runs, because that loop already consumes whatever is
                    // added to the queue.
                    if (!isReciesdata) {
                        if (!MyApplication.recies_data.isEmpty())
                            if (MyApplication.recies_data.get(0) != null) {
                                // Only the head point is inspected, and its page id decides which
                                // paper to load; points with paper type 27 start nothing.
                                PointData data = MyApplication.recies_data.get(0);
                                // 纸张类型 27 不处理
                                if (data.getPaper_type() == 27) {

                                } else {
                                    getPaper(data);
                                }
                            }
                    }
                    break;
                case "ACTION_RECIEVE_POW":
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("222222--", "onBackPressed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the shared Constant flag and the per-page point buffers, then calls
        // ImageStorageUtil.deleteImage on the tbkt_smart_pen folder.
        Constant.isdrawshow = false;
        point_list.clear();
        ImageStorageUtil.deleteImage("tbkt_smart_pen", null, true);
    }

    /**
     * Turns the finished stroke held in point_list under user_paper_id + page_id into one stroke
     * entry of that page and posts the page's full stroke list. The data parameter is not read,
     * and drawData must have created the page key before calling.
     */
    public void SubmitInfo(PointData data) {
        final HashMap<String, ArrayList<XYBean>> map = new HashMap<>();
        final HashMap<String, ArrayList<PointData>> map1 = new HashMap<>();
        final Gson gson = new Gson();

        // 更新分页逻辑
        if (point_list.size() > 1 && index_page < point_list.size()) {
            // When there are several pages, each submitted stroke moves index_page forward by one
            // until it reaches the page count, and the arrow row ln is shown. With 3 pages,
            // index_page goes from 1 to 2 on one stroke, to 3 on the next, then stays at 3.
            index_page++;
            ln.setVisibility(View.VISIBLE);
        } else if (point_list.size() <= 1) {
            ln.setVisibility(View.INVISIBLE);
        }

        // 初始化数据结构
        map.put(user_paper_id + page_id, new ArrayList<>());
        // map and map1 each hold a new list for this stroke only, so clearing point_list at the
        // end leaves the stored strokes intact.
        map1.put(user_paper_id + page_id, new ArrayList<>());

        // Creates the page's history lists on the first stroke of a page, so the get().add() calls
        // below never meet a missing key.
        Runnable ensureDataStructure = () -> {
            if (!Main_ResultList.containsKey(user_paper_id + page_id)) {
                Main_ResultList.put(user_paper_id + page_id, new ArrayList<>());
            }
            if (!Main_ResultList_Copy.containsKey(user_paper_id + page_id)) {
                Main_ResultList_Copy.put(user_paper_id + page_id, new ArrayList<>());
            }
        };

        ensureDataStructure.run();

        // Points gathered since the last stroke end, including the end point that drawData
        // appended just before calling.
        List<PointData> currentPagePoints = point_list.get(user_paper_id + page_id);

        for (int i = 0; i < currentPagePoints.size(); i++) {
            // XYBean keeps only the coordinates for upload, while map1 keeps the PointData itself
            // for redraw.
            map.get(user_paper_id + page_id).add(new XYBean(
                    currentPagePoints.get(i).get_x(),
                    currentPagePoints.get(i).get_y())
            );
            map1.get(user_paper_id + page_id).add(currentPagePoints.get(i));
        }

        Main_ResultList.get(user_paper_id + page_id).add(map.get(user_paper_id + page_id));
        Main_ResultList_Copy.get(user_paper_id + page_id).add(map1.get(user_paper_id + page_id));

        // The form carries pageId, the saved pen mac, index_id and pos_list, the JSON of every
        // stroke stored for this page rather than only the new one. After a page's third stroke,
        // for example, pos_list holds three coordinate arrays.
        Map map2 = new HashMap();

        String mac = PreferencesManager.getInstance().getString("mac", "");

        map2.put("pageId", page_id);
        map2.put("mac", mac);
        map2.put("index_id", cuccer_user_paper_id);
        map2.put("pos_list", gson.toJson(Main_ResultList.get(user_paper_id + page_id)));
        Log.e("提交数据---", map2.toString());
        // Posts to the znzy base plus /tea/paper_info/, the same path that getPaper reads page
        // info from.
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/paper_info/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                ResultBeanSubmit submit = new Gson().fromJson(s, ResultBeanSubmit.class);
                LogUtils.showLog("ljljljljl----" + submit.toString());
                // A warning appears only when the server returns is_repeat == 1 more than 5 s
                // after the previous response, and the first response only starts the clock.
                // Responses at 0 s and 7 s with is_repeat 1 warn at 7 s; at 3 s the clock would
                // only move.
                if (currentTimeMillis == 0) {
                    currentTimeMillis = System.currentTimeMillis();
                }
                if (currentTimeMillis != 0
                        && System.currentTimeMillis() - currentTimeMillis > 5 * 1000
                        && submit.getData().getIs_repeat() == 1) {
                    currentTimeMillis = System.currentTimeMillis();
                    ToastUtils.showToast(CorrectActivityBBB.this, "批改新的作业时，请点击学生身份码");
                    AudioPen.getInstance().music_xin(CorrectActivityBBB.this);
                } else {
                    currentTimeMillis = System.currentTimeMillis();
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map2);
        // Empties the page's live buffer right after queuing the request, so the next stroke
        // starts from no points; pos_list was already serialized.
        point_list.get(user_paper_id + page_id).clear();
    }

    private BluetoothLEService service = null;
    private boolean isBind = false;

    /**
     * For each page key, the points of the stroke being written now; SubmitInfo empties it at
     * every stroke end.
     */
    HashMap<String, ArrayList<PointData>> point_list;
    HashMap<String, HashMap<String, ArrayList<PointData>>> user_point_list;

    /**
     * Set by a student switch so that the next getPaper call requests the paper again, even if the
     * image is cached.
     */
    private Boolean isCleanPain = false;

    String page_type = "";

    private boolean isFristRequestImg = true;

    /**
     * True from the first point of a stroke until its end point; it lets the first point be marked
     * as a stroke start.
     */
    private boolean isTrue = false;

    /**
     * Drains MyApplication.recies_data from its head, one point per pass, on the calling thread,
     * because the Runnable is run directly rather than posted. Ordinary points are drawn and
     * buffered under the current student-and-page key, and an end point closes the stroke and
     * submits it. When the live queue empties while old strokes wait, they are moved into the
     * queue and drawData calls itself in replay mode.
     */
    public void drawData() {
        isReciesdata = true;

        Runnable processPointData = new Runnable() {
            @Override
            public void run() {
                while (!MyApplication.recies_data.isEmpty()) {
                    PointData data = MyApplication.recies_data.get(0);
                    if (data == null) return;

                    LogUtils.showLog("lll--x=" + data.get_x() + ",y=" + data.get_y() + ",start=" + data.isStroke_start() + ",end=" + data.isStroke_end());
                    // The rectangle test treats getX/getY as the minimum corner and getW/getH as
                    // the maximum, both inclusive. A right rectangle (100,200,300,400) and a point
                    // (150,250) set isAreadyDui; points with a zero coordinate never set a flag.
                    if (data.get_x() >= rightBean.getX()
                            && data.get_y() >= rightBean.getY()
                            && data.get_x() <= rightBean.getW()
                            && data.get_y() <= rightBean.getH()) {
                        if (data.get_x() > 0 && data.get_y() > 0) {
                            isAreadyDui = true;
                        }
                    }

                    if (data.get_x() >= wrongBean.getX()
                            && data.get_y() >= wrongBean.getY()
                            && data.get_x() <= wrongBean.getW()
                            && data.get_y() <= wrongBean.getH()) {
                        if (data.get_x() > 0 && data.get_y() > 0) {
                            isAreadyCuo = true;
                        }
                    }

                    // 处理笔迹结束
                    if (data.isStroke_end()) {

                        // At a stroke end on paper type 5, if a mark rectangle was touched, live
                        // data prompts only when cid differs from c_cid, and replay sets itshi
                        // true. If no rectangle was touched, live data schedules updaterunnable 60
                        // ms later, and replay sets itshi false.
                        if (data.getPaper_type() == 5) {
                            if (isAreadyCuo || isAreadyDui) {
                                if (cid != c_cid && !isOld) {
                                    ToastUtils.showToast(CorrectActivityBBB.this, "请使用智能笔勾选判对或判错");
                                    AudioPen.getInstance().music_duicuo(CorrectActivityBBB.this);
                                }
                                if (isOld) {
                                    itshi = true;
                                }
                            } else {
                                if (!isOld) {
                                    updatehandler.postDelayed(updaterunnable, 60);
                                }
                                if (isOld) {
                                    itshi = false;
                                }
                            }
                        }

                        // The end point joins the buffer before SubmitInfo so it is part of the
                        // uploaded stroke, and the head is removed only after the submit.
                        point_list.get(user_paper_id + page_id).add(data);
                        // 调用 SubmitInfo 处理笔迹数据
                        SubmitInfo(data);
                        MyApplication.recies_data.remove(0);
                        // Clears the in-stroke state so that the next point opens a new stroke.
                        isTrue = false;
                    } else {
                        // 处理非结束状态的笔迹
                        if (!isTrue) {
                            // The first non-end point after an end is given the stroke-start flag
                            // before it is drawn.
                            isTrue = true;
                            data.setStroke_start(true);
                        }
                        // 绘制当前笔迹点
                        dv_draw.drawBmpPoint(data, cr, penwidth);

                        // 检查用户 ID 是否变化
                        if (!Objects.equals(cuccer_user_paper_id, user_paper_id)) {
                            // A student switch, where EventPaper changed user_paper_id but not
                            // cuccer_user_paper_id, is handled on the new student's first drawn
                            // point.
                            Log.e("智能笔-user_id---", "换人了");

                            // 处理页码切换逻辑
                            if (!page_id.equals(data.getPage_id() + "")) {
                                Log.e("清空画板page_id", page_id);
                                dv_draw.cleanCanvas();
                                page_id = data.getPage_id() + "";
                                if (zhezhao.getVisibility() == View.VISIBLE) {
                                    zhezhao.setVisibility(View.GONE);
                                }
                            }

                            // 初始化或更新点列表
                            if (!point_list.containsKey(user_paper_id + page_id)) {
                                point_list.clear();
                                index_page = 1;
                                point_keys.clear();
                                point_list.put(user_paper_id + page_id, new ArrayList<>());
                                point_keys.add(user_paper_id + page_id);
                            } else {
                                changePage();
                            }
                            // Marks the switch as handled, so later points take the same-student
                            // branch.
                            cuccer_user_paper_id = user_paper_id;
                        } else {
                            Log.e("智能笔-user_id---", "没换人");

                            // 同样处理页码逻辑
                            if (!page_id.equals(data.getPage_id() + "")) {
                                // Moving to another page clears the canvas, and a new key is
                                // appended to point_keys, so a page's number is its order of first
                                // use.
                                dv_draw.cleanCanvas();
                                page_id = data.getPage_id() + "";
                                if (!point_list.containsKey(user_paper_id + page_id)) {
                                    point_list.put(user_paper_id + page_id, new ArrayList<>());
                                    point_keys.add(user_paper_id + page_id);
                                } else {
                                    changePage();
                                }
                            }

                            // When a new cid has loaded, the mark flags left from the previous cid
                            // are cleared and c_cid catches up; this happens only on ordinary
                            // points.
                            if (c_cid != cid) {
                                isAreadyDui = false;
                                isAreadyCuo = false;
                                c_cid = cid;
                            }
                        }
                        // 隐藏遮罩
                        if (zhezhao.getVisibility() == View.VISIBLE) {
                            zhezhao.setVisibility(View.GONE);
                        }
                        // 将数据添加到 point_list
                        point_list.get(user_paper_id + page_id).add(data);
                        // 移除已处理的数据
                        MyApplication.recies_data.remove(0);
                    }
                }

                // Waits 50 ms on the calling thread after the queue empties, before deciding
                // whether to replay.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                // recies_data_old is cleared before the nested call, so that call normally ends in
                // the else branch, which dismisses the restore dialog and clears isReciesdata.
                if (!recies_data_old.isEmpty() && MyApplication.recies_data.isEmpty()) {
                    isOld = true;
                    MyApplication.recies_data.addAll(recies_data_old);
                    recies_data_old.clear();
                    drawData();
                } else {
                    isOld = false;
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    isReciesdata = false;
                }
            }
        };

        processPointData.run();
    }

    /**
     * Map handed to dv_draw.initDraw; this class never writes to it.
     */
    HashMap<String, Bitmap> bmp_list = new HashMap<>();

    //题目坐标范围
    private ResultBBBBean.ResultBBBBeanDataBean.WrongBean wrongBean;
    /**
     * Mark rectangles of the current paper, taken from paper_info. drawData reads them for every
     * point, so they need to be set before it runs.
     */
    private ResultBBBBean.ResultBBBBeanDataBean.RightBean rightBean;
    ArrayList<ResultBBBBean.ResultBBBBeanDataBean.PosBean> pos_list;


    private Bitmap btm;
    private LinearLayout ln;
    private Button checkButton;
    private AlertDialog dialog;
    HashMap<String, Bitmap> normalbmp_list = new HashMap<>();

    /**
     * Colour and width used for every point this class draws.
     */
    int cr = Color.RED;
    int penwidth = 1;

    private Bitmap thumbImg;

    private String user_paper_id;

    /**
     * Student id that drawData last handled points for; it differs from user_paper_id right after
     * a switch and is sent as index_id.
     */
    private String cuccer_user_paper_id;

    float c_width = 0;
    float c_height = 0;

    private MediaPlayer mediaPlayer = null;

    /**
     * Looks up the student by id; on success it shows unit name plus real name and plays the name
     * audio, which arrives as base64.
     */
    public void getStuinfo(String user_id) {
        OkHttpManager.getInstance().getRequest(this, znzy + "/tea/user_identity/?index_id=" + user_id, new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                studentInfo = gson.fromJson(s, StudentInfo.class);
                tv_name.setText(studentInfo.getData().getUnit_name() + studentInfo.getData().getReal_name());
                Log.e("学生信息", studentInfo.toString());
                playAudio(studentInfo.getData().getName_audio());
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showShortToast("网络不可用，请检查网络");
            }
        });
    }

    /**
     * Wraps base64 MP3 data in a data: URI and plays it. Any earlier player is released first, and
     * the new one releases itself and clears the field when playback completes. prepare() blocks
     * until the data is ready, and any exception is only printed, so a bad payload plays nothing.
     */
    public void playAudio(String audio) {
        try {
            String audioUrl = "data:audio/mp3;base64," + audio;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(player -> {
                player.release();
                mediaPlayer = null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowClick = false;
    //真实页数
    String page_id = "";

    Handler handler = new Handler();
    /**
     * Bound to the thread that creates the activity; used to post updaterunnable 60 ms after a
     * live stroke end.
     */
    Handler updatehandler = new Handler();

    /**
     * Shows a toast and plays a sound asking for a right/wrong mark with the pen, unless itshi is
     * true.
     */
    Runnable updaterunnable = new Runnable() {
        @Override
        public void run() {
            if (!itshi) {
                ToastUtils.showToast(CorrectActivityBBB.this, "请使用智能笔勾选判对或判错");
                AudioPen.getInstance().music_duicuo(CorrectActivityBBB.this);
            }
        }
    };

    //获取试卷页信息及已有笔迹
    public void getPaper(PointData data) {

        // If "<page id>.png" is in the cached listing, drains the queue at once. Otherwise it
        // requests this page from paper_info, unless a request is pending or the page is already
        // page_id. A pending student switch (isCleanPain) adds a second request, made whether or
        // not the image exists.
        boolean isHasImg = false;
        for (File file : listOfFiles) {
            if (file.isFile()) {
                if (file.getName().equals(data.getPage_id() + ".png")) {
                    drawData();
                    isHasImg = true;
                }
            }
        }

        if (!isHasImg) {
            if (!isDownLoad) {
                // No request is made when the point's page equals page_id, the page currently
                // being written.
                if (!(page_id.equals(data.getPage_id() + "") == true)) {
                    isDownLoad = true;
                    Log.e("token:", PreferencesManager.getInstance().getString("tbkt_token", ""));
                    // index_id is cuccer_user_paper_id, the id that drawData last worked with.
                    OkHttpManager.getInstance().getRequest(this, znzy + "/tea/paper_info/?pageId=" + data.getPage_id() + "&index_id=" + cuccer_user_paper_id, new LoadCallBack<String>(this, false) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            ResultBBBBean resultBBBBean = new Gson().fromJson(s, ResultBBBBean.class);

                            List<List<PointData>> old_pos = resultBBBBean.getData().getOld_pos();

                            // old_pos holds strokes already saved on the server. The restore
                            // dialog opens, and each point is rebuilt with this pen point's decode
                            // rate, line width, page and paper type. The first point of a stroke
                            // is a start and the last an end, so a one-point stroke becomes a
                            // start with no end.
                            if (!old_pos.isEmpty()) {
                                showQuitDialog(CorrectActivityBBB.this);
                                for (int i = 0; i < old_pos.size(); i++) {
                                    List<PointData> list = old_pos.get(i);
                                    for (int j = 0; j < list.size(); j++) {
                                        PointData pointD = new PointData();
                                        pointD.setDecoderate(data.getDecoderate());
                                        pointD.setLinewidth(data.getlinewidth());
                                        pointD.setPage_id(data.getPage_id());
                                        pointD.setPaper_type(data.getPaper_type());
                                        if (j == 0) {
                                            pointD.setStroke_start(true);
                                            pointD.setStroke_end(false);
                                        } else if (j == list.size() - 1) {
                                            pointD.setStroke_start(false);
                                            pointD.setStroke_end(true);
                                        } else {
                                            pointD.setStroke_start(false);
                                            pointD.setStroke_end(false);
                                        }
                                        pointD.setX(list.get(j).get_x());
                                        pointD.setY(list.get(j).get_y());
                                        LogUtils.showLog("ljlljlljl-----1111");
                                        recies_data_old.add(pointD);
                                    }
                                }
                            }

                            LogUtils.showLog("ljljljl-----" + MyApplication.recies_data.size());
                            // The page's rectangles and cid replace the previous ones, and
                            // drawData uses them from its next point on.
                            wrongBean = resultBBBBean.getData().getWrong();
                            rightBean = resultBBBBean.getData().getRight();
                            cid = resultBBBBean.getData().getCid();
                            LogUtils.showLog("ljljljlj--cid===" + cid);
                            pos_list = (ArrayList<ResultBBBBean.ResultBBBBeanDataBean.PosBean>) resultBBBBean.getData().getPos_list();
                            // The image is downloaded and saved off the main thread; isDownLoad
                            // clears only after that returns, so broadcasts in between start no
                            // request.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    papaer_id_list.add(data.getPage_id() + "");
                                    Log.e("清空画板page_id", "222222");
                                    ImageStorageUtil.downloadAndSaveImage(resultBBBBean.getData().getImg(), "tbkt_smart_pen", data.getPage_id() + "");
                                    isDownLoad = false;
                                }
                            }).start();
                        }

                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {
                            showShortToast("网络不可用，请检查网络");
                        }
                    });
                }
            }
        }


        // Runs whether or not the image was cached and repeats the request above once per switch,
        // since isCleanPain is cleared first; the page id is added to papaer_id_list both here and
        // in the download thread.
        if (isCleanPain) {
            isDownLoad = true;
            isCleanPain = false;
            papaer_id_list.add(data.getPage_id() + "");
            Log.e("token:", PreferencesManager.getInstance().getString("tbkt_token", ""));
            OkHttpManager.getInstance().getRequest(this, znzy + "/tea/paper_info/?pageId=" + data.getPage_id() + "&index_id=" + cuccer_user_paper_id, new LoadCallBack<String>(this, false) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    ResultBBBBean resultBBBBean = new Gson().fromJson(s, ResultBBBBean.class);

                    List<List<PointData>> old_pos = resultBBBBean.getData().getOld_pos();

                    if (!old_pos.isEmpty()) {
                        showQuitDialog(CorrectActivityBBB.this);
                        for (int i = 0; i < old_pos.size(); i++) {
                            List<PointData> list = old_pos.get(i);
                            for (int j = 0; j < list.size(); j++) {
                                PointData pointD = new PointData();
                                pointD.setDecoderate(data.getDecoderate());
                                pointD.setLinewidth(data.getlinewidth());
                                pointD.setPage_id(data.getPage_id());
                                pointD.setPaper_type(data.getPaper_type());
                                if (j == 0) {
                                    pointD.setStroke_start(true);
                                    pointD.setStroke_end(false);
                                } else if (j == list.size() - 1) {
                                    pointD.setStroke_start(false);
                                    pointD.setStroke_end(true);
                                } else {
                                    pointD.setStroke_start(false);
                                    pointD.setStroke_end(false);
                                }
                                pointD.setX(list.get(j).get_x());
                                pointD.setY(list.get(j).get_y());
                                recies_data_old.add(pointD);
                            }
                        }
                    }

                    wrongBean = resultBBBBean.getData().getWrong();
                    rightBean = resultBBBBean.getData().getRight();
                    cid = resultBBBBean.getData().getCid();
                    pos_list = (ArrayList<ResultBBBBean.ResultBBBBeanDataBean.PosBean>) resultBBBBean.getData().getPos_list();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            papaer_id_list.add(data.getPage_id() + "");
                            Log.e("清空画板page_id", "222222");
                            ImageStorageUtil.downloadAndSaveImage(resultBBBBean.getData().getImg(), "tbkt_smart_pen", data.getPage_id() + "");
                            isDownLoad = false;
                        }
                    }).start();
                }

                @Override
                protected void onError(Call call, int errorCode, Exception e) {
                    showShortToast("网络不可用，请检查网络");
                }
            });
        }
    }

    /**
     * Shows a centred, cancellable dialog saying that data is being restored. The dialog is built
     * once and reused, its content view is inflated again on each call, and drawData dismisses it
     * after replay.
     */
    public void showQuitDialog(Context context) {
        if (dialog == null)
            dialog = new AlertDialog.Builder(context, R.style.MyDialog).
                    setCancelable(true).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View inflate = View.inflate(context, R.layout.dialog_pos, null);
        window.setContentView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_content);
        textView.setText("正在恢复数据,请稍后...");
    }

    //换人动作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventPaper(Events.PaperUserId paperUserId) {
        // Switches student: the canvas and DrawView's bitmaps are cleared, the mask is shown, and
        // the new id is saved and looked up. cuccer_user_paper_id stays unchanged here, so
        // drawData sees the difference on the next pen point and resets its page buffers, while
        // isCleanPain makes the next getPaper reload the paper.
        Log.e("paperUserId----", paperUserId.paperUserId);
        dv_draw.clean_bmp_list();
        zhezhao.setVisibility(View.VISIBLE);
        //获取用户后台主键,即答卷id
        user_paper_id = paperUserId.paperUserId;
        PreferencesManager.getInstance().putString("bbb_stu_user_id", user_paper_id);
        //请求网络接口者数据
        getStuinfo(user_paper_id);
        dv_draw.cleanCanvas();
        isCleanPain = true;
        isAreadyDui = false;
        isAreadyCuo = false;
    }

    /**
     * Shows the current key's 1-based position in point_keys. With keys [A, B, C] and current key
     * B, the label reads page 2; a key missing from the list gives 0.
     */
    public void changePage() {
        int index = point_keys.indexOf(user_paper_id + page_id) + 1;
        page.setText("第" + index + "页");
    }
}
