/*
 * Composes and sends a notice to chosen classes or to individually chosen students. The notice can
 * carry text capped at 200 characters, up to six images and one recorded MP3 clip. Recipients come
 * from one of two places: the SelectClassActivity result, which sets flag and sends class ids, or
 * an EventBus "ALONESTUDENT" string, which reads students from preferences and builds a JSON of
 * class ids to user ids. A recording is made in a bottom popup into recorder.mp3; splitMp3 cuts it
 * into numbered chunk files and diGui uploads them one by one, sharing the counters i and j, until
 * the server returns a url kept in noticeRadioUrl. Tapping send uploads each image separately, and
 * sendNotice posts the form once every image url is back.
 */
package com.sybelia.model_common.activity.notice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ImagePickerAdapter;
import com.sybelia.model_common.bean.AloneClassManageListResultBean;
import com.sybelia.model_common.bean.ClassManageListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.KeyboardUtil;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.model_lib.tools.imagepicker.ui.ImagePreviewDelActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.view.Loading_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the image grid's item clicks; onItemClick treats position -1 as
 * a request to add pictures and any other position as a picture to preview.
 */
public class SendNoticeActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Caret range read in afterTextChanged, so the text beyond 200 characters can be cut back from
     * where it was typed.
     */
    private int editStart;
    private int editEnd;
    /**
     * Classes returned by SelectClassActivity under "classes". They are handed back to it as
     * "selectList" so it can show the current choice, and sendNotice turns them into unit_ids
     * while flag is true.
     */
    List<ClassManageListResultBean.ClassBean> selectClassBeanList;
    private TextView tvSelectClasses;
    private EditText etContent;
    private TextView tvContentNum;
    /**
     * Text as it stood just before the latest edit; the 200-character check measures this earlier
     * text, not the edited one.
     */
    private CharSequence temp;
    private ImageView ivRecorder;
    private TextView tvRecorderNum;
    private TextView tvPictureNum;
    private RelativeLayout layoutFinishRecorder;
    private TextView tvFinishRecorderTime;
    /**
     * Recorder popup. While it shows, dispatchTouchEvent drops every touch on the activity window,
     * and onStop dismisses it.
     */
    private PopupWindow recorderPopupWindow;
    /**
     * Created on demand by initAudio and released and set to null whenever the recorder popup
     * closes or a recording is redone or discarded, so each play cycle from state 0 starts on a
     * fresh player.
     */
    private MediaPlayer mPlayer;
    /**
     * The client of the newest recording's upload chain. Chunk callbacks compare their own
     * captured client against it to tell whether they still belong to the current recording.
     */
    private OkHttpClient mOkHttpClient;
    private RelativeLayout rl_audios;
    private LinearLayout ln_imgs;
    /**
     * Length of the last recording in milliseconds, measured against the chronometer base; under
     * 1000 the clip is thrown away.
     */
    private long rangeTime;
    /**
     * Every recording overwrites the same file, which splitMp3 cuts into chunks beside it.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));
    /**
     * 1 while the recorder popup is open and 0 after it closes; onKeyDown uses it to choose
     * between the discard-recording dialog and the leave-screen dialog.
     */
    private int showRecorderState = 0;
    /**
     * 1 means ready to record and 2 means recording; the back key is refused while it is 2.
     */
    private int recorderState = 1;
    //通知类型
    private String type;
    //通知图片
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes for the picker and the preview. Their results are matched by resultCode 1004
     * and 1005 in onActivityResult, not by RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * The picker limit is always what is left under this cap, e.g. with 2 pictures chosen the
     * picker allows 4 more.
     */
    private int maxImgCount = 6;               //允许选择图片最大数
    private ImagePickerAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Server url of the uploaded recording; empty means the notice has no audio. It is set only by
     * the last chunk's response and sent as "audio".
     */
    private String noticeRadioUrl = "";
    /**
     * Playback state shared by the popup's play icon and the finished-recording bar: 0 stopped, 1
     * playing, 2 paused. Each tap moves 0 to 1, 1 to 2 and 2 back to 1.
     */
    private int playState = 0;
    /**
     * Kept recording length in milliseconds, 0 when there is none; sendNotice sends it as whole
     * seconds in audio_size.
     */
    private Long audioSize = 0L;
    /**
     * Students picked one by one, decoded from the "stulist" preference when the ALONESTUDENT
     * event arrives.
     */
    public List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean> selectClassList = new ArrayList<>();
    /**
     * True after a class-picker result and false after a student pick, so whichever came last
     * decides whether sendNotice sends unit_ids or unit_stu.
     */
    private boolean flag = false;
    /**
     * Groups the picked students by class; rebuilt from scratch on every student pick.
     */
    Map<String, String> maps = new HashMap<>();
    /**
     * Built from the grouped students and sent as unit_stu; it stays null until a student pick
     * arrives.
     */
    private JSONObject json;

    //通知方式：1=系统通知，2=短信通知
    private int method = 2;
    /**
     * -1 until a time is chosen, 0 for immediate and 1 for scheduled; for type "5" or "7"
     * sendNotice refuses to post while it is -1.
     */
    private int is_schedule = -1;
    /**
     * Label of the chosen time, passed back to NoticeTimeActivity so it can reopen showing the
     * current choice.
     */
    private String time_text = "";
    /**
     * Time string returned as "apiTime" when a scheduled send is chosen; it is emptied again for
     * an immediate send.
     */
    private String schedule_time = "";
    private CheckBox happy_ck, sf_ck;
    private TextView happy_tv, sf_tv;
    private LinearLayout layout_select_notice, layout_select_time, sfhappy_ll;
    private TextView tv_notice_type, tv_notice_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window flag that lets the window draw its own system bar backgrounds, before
        // permissions are requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Asks for calendar and microphone access through the base class as soon as the screen
        // opens, before any recording is attempted.
        requestMyPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.RECORD_AUDIO});

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_send_notice;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setTitle("发通知");
        // Sets the refresh_communication preference to true as the screen is built, whether or not
        // a notice is later sent.
        PreferencesManager.getInstance().putBoolean("refresh_communication", true);
        // The type extra has to be present, because the switch below runs on this string and a
        // null value would throw there.
        type = getIntent().getStringExtra("type");
        setTopRightButtonVisible(true, "发送");
        rl_audios = findViewById(R.id.rl_audios);
        ln_imgs = findViewById(R.id.ln_imgs);
        LinearLayout layoutSelectClasses = findViewById(R.id.layout_select_class);
        tvSelectClasses = findViewById(R.id.tv_select_classes);
        etContent = findViewById(R.id.et_content);
        tvContentNum = findViewById(R.id.tv_content_num);
        ivRecorder = findViewById(R.id.iv_recorder);
        tvRecorderNum = findViewById(R.id.tv_recorder_num);
        tvPictureNum = findViewById(R.id.tv_picture_num);
        layoutFinishRecorder = findViewById(R.id.layout_recorder_finish);
        tvFinishRecorderTime = findViewById(R.id.tv_finish_recorder_time);
        ImageView ivFinishRecorderDelete = findViewById(R.id.iv_finish_recorder_delete);
        layout_select_notice = findViewById(R.id.layout_select_notice);
        tv_notice_type = findViewById(R.id.tv_notice_type);
        layout_select_time = findViewById(R.id.layout_select_time);
        tv_notice_time = findViewById(R.id.tv_notice_time);
        sfhappy_ll = findViewById(R.id.sfhappy_ll);
        // The two template checkboxes appear only for type "5"; choosing one of them later
        // switches type between "5" and "7".
        if (Objects.equals(type, "5")) {
            sfhappy_ll.setVisibility(View.VISIBLE);
        } else {
            sfhappy_ll.setVisibility(View.GONE);
        }
        sf_ck = findViewById(R.id.sf_ck);
        happy_ck = findViewById(R.id.happy_ck);
        happy_tv = findViewById(R.id.happy_tv);
        sf_tv = findViewById(R.id.sf_tv);
        sf_ck.setOnClickListener(this);
        happy_ck.setOnClickListener(this);
        happy_tv.setOnClickListener(this);
        sf_tv.setOnClickListener(this);
        layout_select_time.setOnClickListener(this);
        layout_select_notice.setOnClickListener(this);

        layoutFinishRecorder.setOnClickListener(this);
        ivFinishRecorderDelete.setOnClickListener(this);
        layoutSelectClasses.setOnClickListener(this);
        ivRecorder.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        selImageList = new ArrayList<>();
        // The adapter gets the same list object the activity edits, plus the cap, so every later
        // change only needs setImages on that list.
        adapter = new ImagePickerAdapter(this, this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Pictures are shown three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        recyclerView.setAdapter(adapter);
        // Each of types "1", "2" and "3" gets its own hint. Type "5" instead shows the rows for
        // picking the delivery method and the send time, which sendNotice requires for that type.
        switch (type) {
            case "1":
                etContent.setHint("今天的作业内容");
                break;
            case "2":
                etContent.setHint("今天的班级通知");
                break;
            case "3":
                etContent.setHint("今天的节日通知");
                break;
            case "5":
                layout_select_notice.setVisibility(View.VISIBLE);
                layout_select_time.setVisibility(View.VISIBLE);
                break;
        }
        // method starts at 2, so this branch runs on every open: the image and audio sections are
        // hidden, any images and audio url are cleared and the label shows the second method.
        if (method == 2) {
            ln_imgs.setVisibility(View.GONE);
            rl_audios.setVisibility(View.GONE);
            selImageList.clear();
            selectImageList.clear();
            adapter.setImages(selImageList);
            tvPictureNum.setText(String.valueOf(selImageList.size()));
            noticeRadioUrl = "";
            tv_notice_type.setText("短信通知");
        }
    }


    @Override
    public void initData() {
        // A draft saved under "content" is read and then blanked straight away, so it fills the
        // editor only once.
        String content = PreferencesManager.getInstance().getString("content", "");
        PreferencesManager.getInstance().putString("content", "");
        if (content != null && !content.isEmpty()) {
            // Longer drafts are cut to the first 200 characters, e.g. a 250-character draft keeps
            // characters 0 to 199 and the counter shows 200.
            if (content.length() > 200) {
                content = content.substring(0, 200);
                etContent.setText(content);
                etContent.setSelection(content.length());
                tvContentNum.setText("200");
            } else {
                etContent.setText(content);
                etContent.setSelection(content.length());
                String num = String.valueOf(content.length());
                tvContentNum.setText(num);
            }
        }
        //注册订阅者
        EventBus.getDefault().register(this);
        initEditContent();
        // The top back button leaves at once only when the text is blank, no images are chosen and
        // no finished recording is shown; otherwise it asks first.
        getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etContent.getText().toString().trim().length() < 1 && selImageList.size() < 1 && layoutFinishRecorder.getVisibility() == View.GONE) {
                    finish();
                } else {
                    showBackDialog(SendNoticeActivity.this);
                }
            }
        });

    }

    @Override
    public void topRightButtonClick() {
        // URLs from an earlier attempt are dropped, so an attempt where some image uploads failed
        // starts again from nothing.
        selectImageList.clear();
        // Without images the notice goes straight out. With images, every picture is uploaded in
        // parallel and the last successful callback sends it, e.g. three images mean three
        // requests and the third success calls sendNotice.
        if (selImageList.size() == 0) {
            sendNotice();
        } else {
            for (int i = 0; i < selImageList.size(); i++) {
                uploadNoticeImage(new File(selImageList.get(i).path));
            }
        }
    }

    private void initEditContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the earlier text for the length check in afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection bounds after the edit; the overflow deletion ends at the caret.
                editStart = etContent.getSelectionStart();
                editEnd = etContent.getSelectionEnd();
                // Trimmed length of the text before the edit, so leading and trailing spaces do
                // not count toward 200.
                String str = String.valueOf(temp).trim();
                if (str.length() > 200) {
                    // Cuts as many characters as the earlier text went past 200, counted back from
                    // the caret, e.g. 203 characters remove the three characters before the caret.
                    s.delete(editStart - (str.length() - 200), editEnd);
                    int tempSelection = editStart;
                    // Writing the shortened text back fires this watcher again, and the selection
                    // is then moved to the caret position saved before the reset.
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                } else {
                    // The counter shows the trimmed length of the text as it was before this edit.
                    String num = String.valueOf(str.length());
                    tvContentNum.setText(num);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opens the class picker with code 1010, passing the current classes, if any, and the
        // notice type.
        if (id == R.id.layout_select_class) {
            Intent intent = new Intent(this, SelectClassActivity.class);
            if (selectClassBeanList != null) {
                intent.putExtra("selectList", (Serializable) selectClassBeanList);
            }
            intent.putExtra("type", type);
            startActivityForResult(intent, 1010);
        } else if (id == R.id.iv_recorder) {
            // On Android 6 and later the answer comes back as a PermissionEvent tagged
            // NOTICE_RECORDER, which opens the recorder. Earlier versions check the microphone
            // directly through PermissionUtil.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMyPermission(Manifest.permission.RECORD_AUDIO, "NOTICE_RECORDER");
            } else {
                if (PermissionUtil.getRecordState() == 1) {
                    Util.hideKeyBoard((LinearLayout) findViewById(R.id.layout_notice), this);
                    recorder();
                } else {
                    PermissionPopUtil.showMICPermissionDialog(this);
                }
            }
        } else if (id == R.id.iv_finish_recorder_delete) {
            // A recording cannot be deleted while it is playing. Deleting clears audioSize and
            // noticeRadioUrl, so sendNotice sends no audio, and brings back the record button.
            if (playState == 1) {
                showCenterToastCenter("录音试听中，不能删除");
            } else {
                ivRecorder.setVisibility(View.VISIBLE);
                tvRecorderNum.setText("0");
                audioSize = 0L;
                noticeRadioUrl = "";
                layoutFinishRecorder.setVisibility(View.GONE);
            }
        } else if (id == R.id.layout_recorder_finish) {
            // Runs the same play, pause and resume cycle as the popup's play icon, always on the
            // local recorder.mp3.
            if (playState == 0) {
                playState = 1;
                initAudio();
                playAudio(Environment.getExternalStorageDirectory() + "/recorder.mp3");
            } else if (playState == 1) {
                playState = 2;
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            } else {
                playState = 1;
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        } else if (id == R.id.layout_select_notice) {
            // Opens the method screen with the current method; the chosen label comes back under
            // request code REQUEST_CODE_TYPE.
            Intent intentType = new Intent(this, NoticeTypeActivity.class);
            intentType.putExtra("method", method);
            startActivityForResult(intentType, REQUEST_CODE_TYPE);
        } else if (id == R.id.layout_select_time) {
            // Sends the current schedule choice, so the time screen can reopen showing it; the
            // result comes back under REQUEST_CODE_TIME.
            Intent intenttime = new Intent(this, NoticeTimeActivity.class);
            intenttime.putExtra("is_schedule", is_schedule);
            intenttime.putExtra("time_text", time_text);
            intenttime.putExtra("schedule_time", schedule_time);
            startActivityForResult(intenttime, REQUEST_CODE_TIME);
        } else if (id == R.id.sf_ck || id == R.id.sf_tv) {
            // Choosing the first template sets type "5", ticks only its box and replaces the text.
            // The caret and counter are set to the literal 48, not to the measured length of the
            // text.
            type = "5";
            sf_ck.setChecked(true);
            happy_ck.setChecked(false);
            etContent.setText("家长好：\n        明天上书法课，请提醒孩子带上《硬笔书法练习册》，课堂上要进行书法练习。");
            etContent.setSelection(48);
            String num = String.valueOf(48);
            tvContentNum.setText(num);
        } else if (id == R.id.happy_ck || id == R.id.happy_tv) {
            // Choosing the second template sets type "7", which sendNotice also treats as needing
            // a method and a time. The caret and counter use the literal 67.
            type = "7";
            sf_ck.setChecked(false);
            happy_ck.setChecked(true);
            etContent.setText("提高学生成绩的关键在于培养自学能力。请引导孩子使用《快乐学习报》进行课程预习和错题订正，以巩固知识。积极参与的学生将有机会获得小礼品！");
            etContent.setSelection(67);
            String happy_num = String.valueOf(67);
            tvContentNum.setText(happy_num);
        }
    }

    private void initAudio() {
        // The player is reused if one exists; the listeners are set again on every call.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts from this listener once the source is prepared.
                mediaPlayer.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the clip ends the player is stopped and playState returns to 0, so the next
                // tap prepares it again from the start.
                if (mPlayer != null) {
                    mPlayer.stop();
                    playState = 0;
                }
            }
        });
    }

    private void playAudio(String url) {
        try {
            // reset clears any earlier source, so setDataSource can be called again on the same
            // player.
            mPlayer.reset();
            Uri uri = Uri.parse(url);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "https://task.example");
            mPlayer.setDataSource(this, uri, headers);
            // A synchronous prepare; playback itself is left to the prepared listener set in
            // initAudio.
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the state returns to 0, so the next tap tries again from scratch.
            playState = 0;
            showCenterToastCenter("播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the player if one is still held; the recorder popup's dismiss listener
        // may already have released it and set it to null.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent msg) {
        // An event id of 0 runs the action the tag asked for; any other id shows the permission
        // dialog that matches the tag.
        if (msg.getEventId() == 0) {
            switch (msg.getPermission()) {
                case "NOTICE_RECORDER":
                    Util.hideKeyBoard((LinearLayout) findViewById(R.id.layout_notice), this);
                    recorder();
                    break;
                case "NOTICE_RW":
                    // The picker may only add as many pictures as are left, e.g. 6 minus 4 chosen
                    // leaves 2.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                case "NOTICE_CAMERA":
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intentCam = new Intent(this, ImageGridActivity.class);
                    intentCam.putExtra("TAKE", true);  //是否是直接打开相机
                    startActivityForResult(intentCam, REQUEST_CODE_SELECT);
                    break;
            }
        } else {
            switch (msg.getPermission()) {
                case "NOTICE_RECORDER":
                    PermissionPopUtil.showMICPermissionDialog(this);
                    break;
                case "NOTICE_RW":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;
                case "NOTICE_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(this);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        // Only the ALONESTUDENT message is handled; it means a student list was just stored under
        // "stulist".
        if (msg.equals("ALONESTUDENT")) {
            // 获取存储的值
            String studentsJson = PreferencesManager.getInstance().getString("stulist", "");
            // An empty stored list leaves the earlier recipients and flag as they were.
            if (studentsJson.isEmpty()) return;
            // From here on, sendNotice sends the student JSON rather than class ids.
            flag = false;
            Gson gson = new Gson();
            selectClassList = gson.fromJson(studentsJson, new TypeToken<List<AloneClassManageListResultBean.DataBean.UnitsBean.StudentsBean>>() {
            }.getType());
            // Students are grouped by class, in whatever order they were picked. The new pick
            // replaces the earlier one.
            maps.clear();
            Map<String, Object> params = new HashMap();
            for (int i = 0; i < selectClassList.size(); i++) {
                // Students sharing the same class id and class name go under one key, so a class
                // picked in several places still counts once.
                if (maps.containsKey(selectClassList.get(i).getUnit_class_id() + "-" + selectClassList.get(i).getUnit_name())) {
                    int id = selectClassList.get(i).getUser_id();
                    // Keys are "classId-className" and values are comma-terminated user ids, e.g.
                    // "12,15,".
                    maps.put(selectClassList.get(i).getUnit_class_id() + "-" + selectClassList.get(i).getUnit_name(), maps.get(selectClassList.get(i).getUnit_class_id() + "-" + selectClassList.get(i).getUnit_name()) + id + ",");
                } else {
                    maps.put(selectClassList.get(i).getUnit_class_id() + "-" + selectClassList.get(i).getUnit_name(), selectClassList.get(i).getUser_id() + ",");
                }
            }
            String content = "";
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                // The name is the part between the first and second dash of the key, so a class
                // name that itself contains a dash keeps only its part before that dash.
                String className = entry.getKey().toString().split("-")[1];
                String classId = entry.getKey().toString().split("-")[0];
                // The head count comes from splitting the ids on commas; "12,15," gives 2, because
                // Java drops the trailing empty piece, so the label reads the name followed by 2
                // in brackets.
                content += "<" + className + " (" + entry.getValue().toString().split(",").length + "人)>";
                // The JSON maps class id to the comma-terminated id string, e.g. {"3":"12,15,"}.
                params.put(classId, "" + entry.getValue());
            }
            // The label lists every class in the HashMap's order, which need not match the order
            // of picking.
            tvSelectClasses.setText(content);
            tvSelectClasses.setTextColor(getResources().getColor(R.color.text_color));

            json = new JSONObject(params);
            LogUtils.showLog(json.toString());
        }
    }

    private void recorder() {
        // Marks the popup as open, so the back key shows the discard-recording dialog instead of
        // the leave dialog.
        showRecorderState = 1;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recorder, null);
        final LinearLayout layoutRecorderCancel = view.findViewById(R.id.layout_recorder_cancel);
        final LinearLayout layoutRecorderAgain = view.findViewById(R.id.layout_recorder_again);
        final Chronometer chronometer = view.findViewById(R.id.chronometer);
        final TextView tvRecorderState = view.findViewById(R.id.tv_recorder_state);
        final ImageView ivRecorderStart = view.findViewById(R.id.iv_recorder_start);
        ImageView okIcon = view.findViewById(R.id.iv_recorder_ok);
        final LinearLayout layoutRecorderOk = view.findViewById(R.id.layout_recorder_ok);
        final ImageView playIcon = view.findViewById(R.id.iv_recorder_play);
        // The popup is built focusable and then set to not focusable and not closable by outside
        // touches; only the cancel, OK and discard paths close it.
        recorderPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        recorderPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
        recorderPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        recorderPopupWindow.setFocusable(false);
        recorderPopupWindow.setOutsideTouchable(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_send_notice, null);
        recorderPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        recorderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup in any way resets the popup, recording and playback states and
                // frees the player, so playback from the finished bar later starts fresh.
                params.alpha = 1f;
                getWindow().setAttributes(params);
                showRecorderState = 0;
                recorderState = 1;
                playState = 0;
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        });

        layoutRecorderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no kept recording the popup simply closes; with one, showDialog asks before
                // throwing it away.
                if (audioSize == 0) {
                    recorderPopupWindow.dismiss();
                    recorderState = 1;
                } else {
                    showDialog(SendNoticeActivity.this);
                }
            }
        });

        layoutRecorderAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the ready state and drops the kept length, so a new recording can
                // be made over recorder.mp3.
                recorderState = 1;
                chronometer.setBase(SystemClock.elapsedRealtime());
                layoutRecorderOk.setVisibility(View.GONE);
                layoutRecorderAgain.setVisibility(View.GONE);
                ivRecorderStart.setVisibility(View.VISIBLE);
                ivRecorderStart.setImageResource(R.drawable.image_recorder_ready);
                tvRecorderState.setVisibility(View.VISIBLE);
                tvRecorderState.setText("开始录音");
                audioSize = 0L;
                playState = 0;
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        });
        ivRecorderStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too close together, so one double tap cannot start and
                // stop a recording at once.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                switch (recorderState) {
                    case 1:
                        // Starting: the chronometer restarts from zero and the record button turns
                        // into the stop button.
                        recorderState = 2;
                        rangeTime = 0L;
                        // A new recording is cut into chunks from 1 again.
                        i = 1;
                        j = 1;
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        // If the recorder fails to start, the state and chronometer go back to
                        // ready and a toast reports it.
                        try {
                            mRecorder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            recorderState = 1;
                            chronometer.stop();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            showCenterToastCenter("录音失败");
                            break;
                        }
                        ivRecorderStart.setImageResource(R.drawable.image_recorder_stop);
                        tvRecorderState.setText("停止");
                        // Cancel is hidden while recording, so the popup cannot be closed
                        // mid-recording from here.
                        layoutRecorderCancel.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Stopping: the recorder is stopped first, then the elapsed time is read
                        // against the chronometer base.
                        recorderState = 1;
                        chronometer.stop();
                        mRecorder.stop();
                        // Elapsed milliseconds since the recording began, e.g. base 10000 and now
                        // 14500 give 4500, which is kept; 800 would be thrown away.
                        rangeTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        // Clips shorter than one second are dropped and the popup returns to its
                        // ready state.
                        if (rangeTime < 1000) {
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            layoutRecorderOk.setVisibility(View.GONE);
                            layoutRecorderAgain.setVisibility(View.GONE);
                            ivRecorderStart.setVisibility(View.VISIBLE);
                            ivRecorderStart.setImageResource(R.drawable.image_recorder_ready);
                            tvRecorderState.setVisibility(View.VISIBLE);
                            tvRecorderState.setText("开始录音");
                            audioSize = 0L;
                            playState = 0;
                            if (mPlayer != null) {
                                mPlayer.stop();
                                mPlayer.release();
                                mPlayer = null;
                            }
                        } else {
                            // The kept length is stored, and the popup switches to OK, redo and
                            // play.
                            audioSize = rangeTime;
                            layoutRecorderOk.setVisibility(View.VISIBLE);
                            layoutRecorderAgain.setVisibility(View.VISIBLE);
                            ivRecorderStart.setVisibility(View.GONE);
                            tvRecorderState.setVisibility(View.GONE);
                            layoutRecorderCancel.setVisibility(View.VISIBLE);
                            // The clip is split and uploaded at once, so its url can arrive before
                            // the user taps OK.
                            splitMp3();
                            uploadRecorder();
                        }
                        break;
                }
            }
        });

        okIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the reset listener, and the finished bar then takes the
                // chronometer's frozen text as the length shown.
                recorderPopupWindow.dismiss();
                playState = 0;
                finishRecorder(chronometer.getText().toString());
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays, pauses or resumes the recording just made, in the same 0, 1, 2 cycle as
                // the finished bar.
                if (playState == 0) {
                    playState = 1;
                    initAudio();
                    playAudio(Environment.getExternalStorageDirectory() + "/recorder.mp3");
                } else if (playState == 1) {
                    playState = 2;
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                } else {
                    playState = 1;
                    if (mPlayer != null) {
                        mPlayer.start();
                    }
                }
            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // After more than 300000 ms, five minutes, recording stops by itself and the kept
                // length is capped at 300000, so audio_size is sent as 300.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 300000) {
                    // Stopping the chronometer here also stops further ticks, so this block runs
                    // only once per recording.
                    chronometer.stop();
                    recorderState = 1;
                    audioSize = 300000L;
                    mRecorder.stop();
                    layoutRecorderCancel.setVisibility(View.VISIBLE);
                    layoutRecorderOk.setVisibility(View.VISIBLE);
                    layoutRecorderAgain.setVisibility(View.VISIBLE);
                    ivRecorderStart.setVisibility(View.GONE);
                    tvRecorderState.setVisibility(View.GONE);
                    showCenterToastCenter("录音不能超过5分钟");
                    // The capped clip is split and uploaded just like a manual stop.
                    splitMp3();
                    uploadRecorder();
                }
            }
        });
    }

    private void finishRecorder(String timer) {
        // Only one clip is allowed: the counter reads 1 and the record button is hidden until the
        // clip is deleted.
        tvRecorderNum.setText("1");
        layoutFinishRecorder.setVisibility(View.VISIBLE);
        tvFinishRecorderTime.setText(timer);
        ivRecorder.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择班级
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            // A class-picker result always takes over from any earlier student pick.
            flag = true;
            // A RESULT_OK from the class picker is expected to carry the "classes" list.
            selectClassBeanList = (List<ClassManageListResultBean.ClassBean>) data.getSerializableExtra("classes");
            String content = "";
            // Every class name is wrapped in angle brackets and joined with no separator, e.g. two
            // classes give two bracketed names side by side.
            for (int i = 0; i < selectClassBeanList.size(); i++) {
                if (i == selectClassBeanList.size() - 1) {
                    content += "<" + selectClassBeanList.get(i).getUnit_name() + ">";
                } else {
                    content += "<" + selectClassBeanList.get(i).getUnit_name() + ">";
                }
            }
            tvSelectClasses.setText(content);
            tvSelectClasses.setTextColor(getResources().getColor(R.color.text_color));
        } else if (resultCode == 1004) {//添加图片返回
            // New picks from the picker are added after the pictures already chosen.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    tvPictureNum.setText(String.valueOf(selImageList.size()));
                }
            }
        } else if (resultCode == 1005) {//预览图片返回
            // The preview returns the whole list after any deletions, so it replaces the current
            // list rather than adding to it.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    tvPictureNum.setText(String.valueOf(selImageList.size()));
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TYPE) {
            if (data != null) {
                String new_type = data.getStringExtra("type");
                // Only the exact label for the first method turns on images and audio. Any other
                // label selects method 2 and clears images, collected urls and the audio url.
                if (new_type.equals("系统通知")) {
                    method = 1;
                    ln_imgs.setVisibility(View.VISIBLE);
                    rl_audios.setVisibility(View.VISIBLE);
                } else {
                    ln_imgs.setVisibility(View.GONE);
                    rl_audios.setVisibility(View.GONE);
                    selImageList.clear();
                    selectImageList.clear();
                    adapter.setImages(selImageList);
                    tvPictureNum.setText(String.valueOf(selImageList.size()));
                    noticeRadioUrl = "";
                    method = 2;
                }
                tv_notice_type.setText(new_type);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TIME) {
            if (data != null) {
                // The time screen returns its label under "type" and the time for the server under
                // "apiTime".
                time_text = data.getStringExtra("type");
                String apiTime = data.getStringExtra("apiTime");
                // A label containing 立即 means an immediate send, with an empty schedule_time. Any
                // other label schedules the send at apiTime.
                if (time_text.contains("立即")) {
                    is_schedule = 0;
                    schedule_time = "";
                    tv_notice_time.setText("立即发送");
                } else {
                    is_schedule = 1;
                    schedule_time = apiTime;
                    tv_notice_time.setText("定时发送  " + time_text);
                }
            }
        }
    }

    /**
     * recyclerView点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Position -1 opens the picture source popup. Any other position opens the preview with
        // the full list and that index, and the edited list comes back with resultCode 1005.
        if (position == -1) {
            selectPicture();
        } else {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Removes the first item that equals the given one, then refreshes the grid and the counter.
     */
    public void deleteSelectPicture(ImageItem imageItem) {
        selImageList.remove(imageItem);
        adapter.setImages(selImageList);
        tvPictureNum.setText(String.valueOf(selImageList.size()));
    }

    private void selectPicture() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        final TextView btnCamera = view.findViewById(R.id.btn_camera);
        final TextView btnPhoto = view.findViewById(R.id.btn_photo);
        final TextView btnCancel = view.findViewById(R.id.btn_cancel);

        // The popup closes on an outside touch; the dim it applies is undone in its dismiss
        // listener.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_send_notice, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });


        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6 and later the camera opens from the PermissionEvent tagged
                // NOTICE_CAMERA. Earlier versions test the camera directly and open the picker in
                // camera mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMyPermission(Manifest.permission.CAMERA, "NOTICE_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intentCam = new Intent(SendNoticeActivity.this, ImageGridActivity.class);
                        intentCam.putExtra("TAKE", true);  //是否是直接打开相机
                        startActivityForResult(intentCam, REQUEST_CODE_SELECT);
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(SendNoticeActivity.this);
                    }
                }
                // The popup closes in every branch, after the permission request or the picker has
                // been started.
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery always goes through the permission request, on every Android
                // version; the picker opens from the NOTICE_RW event.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "NOTICE_RW");
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
    }


    //分片序号（i - 1 为分片总数）与上传序号
    private int i = 1;
    /**
     * Both counters go back to 1 when a chain ends, fails or a new recording starts.
     */
    private int j = 1;

    public void splitMp3() {
        // Works recursively: each call writes chunk i, named i.mp3, then raises i and calls
        // itself, until a read at or past the end returns -1.
        File file = new File(Environment.getExternalStorageDirectory(), i + ".mp3");// 创建一个文件对象，用来存放切割的文件
        LogUtils.showLog("创建文件" + i);
        // The chunk size comes from the file_size preference and defaults to 1 MiB.
        int size = PreferencesManager.getInstance().getInt("file_size", 1024 * 1024);// 设置每个分割文件的大小
        // Read offset for chunk i. With size 1048576, chunk 1 starts at byte 0 and chunk 2 at byte
        // 1048576.
        int position = size * (i - 1);// 读取原文件的开始位置
        // Each call allocates a buffer of the full chunk size, even for the last, shorter chunk.
        byte[] buffer = new byte[size];// 存放读取的数据
        RandomAccessFile raf = null;
        FileOutputStream fos = null;
        try {
            // recorder.mp3 is reopened on every call, so the recursion depth equals the number of
            // chunks plus one.
            raf = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"), "rw");// 随机读取文件对象
            raf.seek(position);// 直接跳到指定位置
            // A 2.5 MiB file with 1 MiB chunks gives 1.mp3 and 2.mp3 at full size and 3.mp3 at
            // half; the fourth read returns -1, leaving i at 4, so the total is 3.
            int length = raf.read(buffer);// 读取指定长度的数据
            // An empty recording ends at the first read, leaving i at 1, so diGui uploads nothing.
            if (length == -1) {// 由于循环，所以当文件读取完毕，结束递归
                LogUtils.showLog("切片结束");
                raf.close();
                return;
            }
            fos = new FileOutputStream(file);// 向新建的分割文件写数据
            fos.write(buffer, 0, length);// 存入读取到的数据
            raf.close();// 关闭随机读取对象
            fos.close();// 关闭文件输出流
            i++;// 递加，创建下一个分片文件
            splitMp3();// 递归，循环调用
        } catch (Exception e) {
            // On an error i stays at the chunk that failed, so diGui uploads only the chunks
            // already written.
            e.printStackTrace();
            FileUtils.closeQuietly(raf);
            FileUtils.closeQuietly(fos);
        }
    }

    private void uploadRecorder() {
        // A new client is built for each recording's upload chain, with 10-second connect, read
        // and write timeouts. The callbacks of an older chain see the newer client and stop.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // The chain starts at chunk j, which the start of a recording set to 1.
        diGui();
    }

    private void diGui() {
        LogUtils.showLog("i:" + (i - 1));
        LogUtils.showLog("j:" + j);
        // Uploads end once j passes the chunk count, e.g. with i at 4 there are three chunks and j
        // at 4 stops; both counters then go back to 1.
        if (j > i - 1) {
            i = 1;
            j = 1;
            return;
        }
        // The stored user id, or "0" when none is stored, is appended to the chunk's modification
        // time in the lastModified field.
        String userId = PreferencesManager.getInstance().getString("user_id", "0");

        // Chunk j from the shared storage root, the same place splitMp3 wrote it.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + j + ".mp3");
        LogUtils.showLog("上传文件" + j);

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"), file);

        String fileUrl = file.getName();
        requestBodyBuilder.addFormDataPart("upType", "message");
        requestBodyBuilder.addFormDataPart("lastModified", file.lastModified() + userId);
        // Every chunk states the total count, i minus 1, and its own 1-based index.
        requestBodyBuilder.addFormDataPart("total", String.valueOf(i - 1));
        requestBodyBuilder.addFormDataPart("index", String.valueOf(j));
        requestBodyBuilder.addFormDataPart("fileName", fileUrl);

        // The chunk bytes go in the "data" part under the chunk's file name, e.g. "2.mp3".
        requestBodyBuilder.addFormDataPart("data", fileUrl, body);

        // Posted to the block upload endpoint and tagged with this activity.
        Request request = new Request.Builder()
                .url(Base_url_upload_file + "/block_upload/")//上传文件接口
                .post(requestBodyBuilder.build())
                .tag(SendNoticeActivity.this)
                .build();

        // Captured so every callback can check that its chain still belongs to the latest
        // recording.
        final OkHttpClient client = mOkHttpClient;
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale chain does nothing here. The current one reports the failure,
                        // deletes the numbered chunk files below i and resets both counters, so
                        // noticeRadioUrl stays empty.
                        if (client != mOkHttpClient) return;
                        LogUtils.showLog("上传失败");
                        showCenterToastCenter("录音上传失败");
                        for (int x = 0; x < i; x++) {
                            File f = new File(Environment.getExternalStorageDirectory(), x + ".mp3");
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        i = 1;
                        j = 1;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // j advances on the main thread before the next chunk goes up. A body that isn't
                // JSON is logged and ends the chain, i and j are reset and the user is told.
                String result = response.body().string();
                // The raw response body is logged on the network thread before any parsing.
                LogUtils.showLog("result" + result);

                try {
                    // The response is read as JSON; an empty or missing "url" means the server is
                    // waiting for more chunks.
                    JSONObject tempJson = new JSONObject(result);
                    String finalMes = "";
                    //判断服务端是否返回了url，若无，则继续上传文件
                    if (tempJson.optString("url").isEmpty()) {
                        //切记只能使用"runOnUiThread"来回到主线程
                        SendNoticeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stale chains stop here. The current one counts the chunk as
                                // done, deletes its file and uploads the next.
                                if (client != mOkHttpClient) return;
                                j++;
                                file.delete();
                                LogUtils.showLog("文件上传完成，删除");
                                //递归一直上传文件直至url返回
                                diGui();
                            }
                        });

                    } else {
                        // A url means the server has every chunk.
                        finalMes = tempJson.optString("url");
                        //回到主线程清理分片并保存url
                        String finalMes1 = finalMes;
                        SendNoticeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stale chains stop here. The current one deletes the last chunk
                                // and any chunk files left below i, then resets both counters.
                                if (client != mOkHttpClient) return;
                                file.delete();
                                LogUtils.showLog("全部文件上传完成,删除最后一片");
                                for (int x = 0; x < i; x++) {
                                    File f = new File(Environment.getExternalStorageDirectory(), x + ".mp3");
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                i = 1;
                                j = 1;


                                LogUtils.showLog("run: " + finalMes1);
                                // The url is kept only while a recording still exists; one
                                // discarded during upload has audioSize 0 and so gets no url.
                                if (audioSize != 0) {
                                    noticeRadioUrl = finalMes1;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SendNoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale chain stops here; the current one resets its counters after
                            // an unreadable response.
                            if (client != mOkHttpClient) return;
                            i = 1;
                            j = 1;
                            showCenterToastCenter("录音上传失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Image urls in the order the uploads answered, not the order the pictures were chosen. The
     * list is cleared on every send tap and when method 2 is chosen.
     */
    private List<String> selectImageList = new ArrayList<>();

    private void uploadNoticeImage(File file) {
        // Each image shows its own loading dialog, which its callback dismisses whether the upload
        // succeeds or fails.
        final Loading_view dialog = new Loading_view(this, R.style.CustomDialog);
        dialog.show();

        // Every image upload builds its own client with OkHttp's default settings.
        OkHttpClient client = new OkHttpClient();

        String url = "";
        // The key stored under upLoadKey goes in the query string along with the upload type.
        String getKey = PreferencesManager.getInstance().getString("upLoadKey", "");
        url = Base_url_upload_file + "/swf_upload/?upcheck=" + getKey + "&upType=message";

        // The raw file bytes are the whole body, with no multipart wrapper.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed image never adds a url, so the count check never passes and the notice
                // waits for the user to tap send again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtils.showLog("图片上传失败");
                        showCenterToastCenter("图片上传失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                // The response is parsed on the network thread; the url is added and the counts
                // are compared on the main thread.
                UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(responseData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        selectImageList.add(bean.file_url);
                        LogUtils.showLog("图片上传成功");
                        // The notice goes out only when every image has returned a url. A failed
                        // upload is told to the user; the notice waits for another tap on send.
                        if (selImageList.size() == selectImageList.size()) {
                            // Only the callback that completes the set sends, so the notice is
                            // posted once per full set of urls.
                            sendNotice();
                        }
                    }
                });
            }
        });


    }

    /**
     * 发送通知
     */
    private void sendNotice() {
        Gson gson = new Gson();
        String content = etContent.getText().toString().trim();
        // Refuses only when text, image urls and audio url are all empty; any one of them is
        // enough.
        if (content.length() < 1 && selectImageList.size() < 1 && noticeRadioUrl.equals("")) {
            showCenterToastCenter("请输入通知内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        StringBuilder classList = new StringBuilder();
        // With flag set, recipients are class ids joined with trailing commas, e.g. "3,8,", sent
        // as unit_ids.
        if (flag) {
            if (selectClassBeanList == null || selectClassBeanList.size() == 0) {
                showCenterToastCenter("请选择接收班级");
                return;
            } else {
                for (int i = 0; i < selectClassBeanList.size(); i++) {
                    classList.append(selectClassBeanList.get(i).getUnit_class_id());
                    classList.append(",");
                }
                params.put("unit_ids", classList.toString());

            }
        } else {
            // With flag clear, the student JSON from the last student pick is sent as unit_stu; an
            // empty pick is refused first.
            if (selectClassList == null || selectClassList.size() == 0) {
                showCenterToastCenter("请选择接收班级");
                return;
            } else {
                params.put("unit_stu", json.toString());
            }
        }
        StringBuilder sb = new StringBuilder();
        // Image urls are joined with trailing commas, e.g. "a,b,". Without images the field is
        // still sent, empty.
        if (selectImageList.size() > 0) {
            for (int i = 0; i < selectImageList.size(); i++) {
                sb.append(selectImageList.get(i)).append(",");
            }
            params.put("images", sb.toString());
        } else {
            params.put("images", "");
        }
        params.put("content", content);
        params.put("type", type);
        params.put("audio", noticeRadioUrl);
        params.put("place_id", "47");
        // Types "5" and "7" also need a method and a time; schedule_time is sent empty for an
        // immediate send.
        if(type.equals("5") || type.equals("7")){
            if(method == 0){
                showCenterToastCenter("请选择通知方式");
                return;
            }
            if(is_schedule == -1){
                showCenterToastCenter("请选择通知时间");
                return;
            }
            params.put("is_schedule", "" + is_schedule);
            params.put("method", "" + method);
            params.put("schedule_time", schedule_time);
        }
        // The length is sent only with an audio url, as whole seconds rounded down, e.g. 45500 ms
        // becomes 45.
        if (!noticeRadioUrl.equals("")) {
            params.put("audio_size", "" + (int) (audioSize / 1000));
        }
        OkHttpManager.getInstance().postRequest(this,
                Base_url_jxgt + "/message/send",
                new LoadCallBack<String>(SendNoticeActivity.this, true) {
                    @Override
                    protected void onSuccess(Call call, Response response, String data) {
                        ResultBean resultBean = gson.fromJson(data, ResultBean.class);
                        // Only an "ok" response closes the screen; for type "3" the caller also
                        // receives RESULT_OK.
                        if (resultBean.getResponse().equals("ok")) {
                            if (type.equals("3")) {
                                setResult(RESULT_OK);
                            }
                            showCenterToastCenter(resultBean.getMessage());
                            finish();
                        }
                    }

                    @Override
                    protected void onError(Call call, int status, Exception e) {
                        // Any request error shows the same network toast and leaves the form as it
                        // is, so send can be tapped again.
                        showCenterToastCenter("网络不可用，请检查网络");
                    }
                }, params);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both popups are closed when the screen stops; the recorder popup's dismiss listener
        // resets recording and playback state and frees the player.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (recorderPopupWindow != null) {
            recorderPopupWindow.dismiss();
        }
        if (mRecorder != null) {
            // The recorder is stopped with no split and no upload, so a recording cut short here
            // is not kept.
            mRecorder.stop();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch on the activity while the recorder popup shows,
        // leaving the popup as the only thing that reacts.
        if (recorderPopupWindow != null && recorderPopupWindow.isShowing()) {
            return false;
        }
        View v = getCurrentFocus();
        // A touch outside the focused input hides the soft keyboard before the event is passed on.
        if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
            KeyboardUtil.hideKeyboard(this, v.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showDialog(Context mContext) {
        // Asks before discarding a kept recording; cancel leaves everything as it was.
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
                .setCancelable(true)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(mContext, R.layout.dialog_recorder, null);
        window.setContentView(view);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the popup and clears the audio url and length, so the notice
                // goes out without audio.
                dialog.dismiss();
                recorderPopupWindow.dismiss();
                noticeRadioUrl = "";
                audioSize = 0L;
            }
        });


    }

    public void showBackDialog(Context mContext) {
        // Asks before leaving a notice that has unsent content; only confirming finishes the
        // screen.
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
                .setCancelable(true)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(mContext, R.layout.dialog_notice_back, null);
        window.setContentView(view);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });


    }

    /**
     * Request codes for the method and time screens; both results are accepted only with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_TYPE = 106;
    public static final int REQUEST_CODE_TIME = 107;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed while recording, so a recording in progress cannot be left
            // this way.
            if (recorderState == 2) {
                showCenterToastCenter("正在录音");
                return true;
            }
            String content = etContent.getText().toString().trim();
            // An empty form closes at once. Otherwise the key is consumed and a dialog is shown:
            // the discard-recording one while the recorder popup is open, the leave-screen one
            // otherwise.
            if (layoutFinishRecorder.getVisibility() == View.GONE && content.length() < 1 && selImageList.size() < 1) {
                finish();
            } else {
                if (showRecorderState == 0) {
                    //自定义的提示弹窗
                    showBackDialog(this);
                } else {
                    showDialog(this);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
