/*
 * Lets a user compose an extracurricular activity post from text, up to nine pictures, an end hour
 * and a set of target classes, and then sends it. On start it fills preset text chosen by the
 * "type" extra and loads the class list, building one grid per school with every class
 * preselected. The send button checks the input and uploads each picked picture on its own
 * request. Once every upload has returned a URL, sendData posts the text, end time, URLs and class
 * IDs. Picture picking goes through a bottom popup, a permission request answered by a
 * PermissionEvent, and onActivityResult, which all update selImageList and the adapter.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ExtraActivityClassAdapter;
import com.sybelia.model_common.adapter.ExtraActivityImagePickerAdapter;
import com.sybelia.model_common.bean.ClassManageListResultBean;
import com.sybelia.model_lib.base.AppManager;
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
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.model_lib.tools.imagepicker.ui.ImagePreviewDelActivity;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.picker.builder.OptionsPickerBuilder;
import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;
import com.sybelia.model_lib.view.Loading_view;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课外活动
 */
public class ExtracurricularActivityActivity extends BaseActivity implements View.OnClickListener, ExtraActivityImagePickerAdapter.OnRecyclerViewItemClickListener {
    private TextView tvSelectEndTime;
    private EditText etContent;
    /**
     * Position the adapter reports for the add tile; onItemClick opens the picker for it and opens
     * the preview for any other position.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 1001;//添加多张图片
    public static final int REQUEST_CODE_PREVIEW = 1011;//预览图片
    private ExtraActivityImagePickerAdapter adapter;
    /**
     * Local picture items the user picked. Camera or gallery results add to it, preview results
     * replace it, and its size is the target count that uploads must reach before sending.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private PopupWindow popupWindow;
    /**
     * Upper bound on pictures; each picker launch is limited to what is left, e.g. 9 - 4 picked =
     * 5 more.
     */
    private int maxImgCount = 9;
    /**
     * Stays empty until an hour is picked in the end-time wheel; the send check and both back
     * handlers treat empty as "no end time chosen".
     */
    private String endTimeString = "";
    /**
     * Last wheel positions picked, fed back through setSelectOptions so the picker reopens on the
     * previous choice.
     */
    private int areaOptions1 = 0;
    private int areaOptions2 = 0;
    /**
     * Hour labels for each day, index-aligned with dateOptions1Items; only entry 0 (the first day)
     * can be shorter than 24 hours.
     */
    private ArrayList<ArrayList<String>> dateOptions2Items = new ArrayList<>();//日期二级联动
    private ArrayList<String> dateOptions1Items = new ArrayList<>();//日期一级联动

    /**
     * Null until getData succeeds; the send check walks it for selected classes and skips the walk
     * while it is still null.
     */
    private List<ClassManageListResultBean.SchoolBean> schoolBeanList;

    /**
     * Server URLs of uploaded pictures, appended as each upload returns; cleared before every send
     * so a retry starts from zero.
     */
    private List<String> selectImageList = new ArrayList<>();//已经上传的图片列表
    private LinearLayout layoutClassContent;//班级内容
    /**
     * Reassigned for each school in initClassLayout, so after the loop it holds only the last
     * school's adapter.
     */
    ExtraActivityClassAdapter activityClassAdapter;

    @Override
    public int setLayoutId() {
        return R.layout.activity_extra_activity;
    }

    @Override
    public void initView() {
        tvSelectEndTime = findViewById(R.id.tv_end_time);
        etContent = findViewById(R.id.et_content);
        layoutClassContent = findViewById(R.id.layout_class_content);

        LinearLayout layoutSelectEndTime = findViewById(R.id.layout_select_end_time);
        layoutSelectEndTime.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        selImageList = new ArrayList<>();

        adapter = new ExtraActivityImagePickerAdapter(this, this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        recyclerView.setAdapter(adapter);
        initEditContent();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        setTitle("课外活动");
        setTopRightButtonVisible(true, "发送");
        // A missing extra gives 8, which falls to the empty-text branch; types 1 to 7 each load a
        // preset prompt.
        type = getIntent().getIntExtra("type", 8);
        if (type == 1) {
            etContent.setText("请家长录制孩子演唱的一首歌曲（自选曲目，歌曲内容要求健康活泼、积极向上)我们大家一起来品味孩子们的好声音吧！");
        } else if (type == 2) {
            etContent.setText("请家长录制孩子讲述的一个故事（自选故事内容，最好是有意义，浅显易懂的）让我们大家一起增长孩子的知识库，故事库吧！");
        } else if (type == 3) {
            etContent.setText("请同学以“美丽的风景”为主题，发挥想象力，绘画工具不限，创作一幅画，画完后将它拍下来发到本次活动中。");
        } else if (type == 4) {
            etContent.setText("请学生用相机拍摄户外美景，并给自己摄影作品配上文字，发布到本次活动中。");
        } else if (type == 5) {
            etContent.setText("请学生以“我的朋友”为主题，发挥想象，在纸上写一篇文章，完成后将文章拍照上传到活动中。或者用一张有代表性的照片代替文章也可以哦！");
        } else if (type == 6) {
            etContent.setText("以“美丽学校”为主题，请家长们以孩子为主，帮助孩子一起动手，发挥创意，运用剪切、粘贴、绘画等方式创作一幅作品，并拍照上传。");
        } else if (type == 7) {
            etContent.setText("在家时，家长可以教孩子做家务，并将孩子做家务的照片上传上来，与我们分享孩子的劳动成果，记录孩子的成长点滴。");
        } else {
            etContent.setText("");
        }
        // Moves the cursor to the end of the preset text so the user types after it.
        etContent.setSelection(etContent.length());

        // Starts the class list request; its reply builds the class grids later, on the callback.
        getData();

        getImageBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without asking only when the text, the end time and the picked-image
                // list are all empty. Otherwise it confirms first.
                if (etContent.getText().toString().isEmpty() && endTimeString.equals("") && selImageList.size() <= 0) {
                    finish();
                } else {
                    showBackDialog(ExtracurricularActivityActivity.this);
                }

            }
        });
    }

    /**
     * Cursor range read in afterTextChanged and used to cut the excess text before the cursor.
     */
    private int editStart;
    private int editEnd;
    /**
     * Text captured in beforeTextChanged; afterTextChanged measures its trimmed length against the
     * 200 character limit.
     */
    private CharSequence temp;

    /**
     * Adds the watcher that enforces the 200 character limit on the content box.
     */
    private void initEditContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                editStart = etContent.getSelectionStart();
                editEnd = etContent.getSelectionEnd();
                String trim = String.valueOf(temp).trim();
                if (trim.length() > 200) {
                    showCenterToastCenter("字数不能超过200字");
                    // Deletes the excess just before the cursor. For example, with a trimmed
                    // length of 205 and the cursor at 150, it removes characters 145 to 150.
                    // Leading and trailing blanks are not counted because the length is taken
                    // after trim.
                    s.delete(editStart - (trim.length() - 200), editEnd);
                    int tempSelection = editStart;
                    // Writes the shortened text back and puts the cursor back at the position read
                    // before the cut.
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                }
            }
        });
    }


    private String activityContent;
    /**
     * Sent as the "type" parameter and chooses the preset text in initData.
     */
    private int type;//1：唱歌，2轮流讲故事，3：画画，4：摄影，5：写文章
    /**
     * Comma-joined unit_class_id values of the selected classes, built on each send and read later
     * by sendData.
     */
    private StringBuilder classIds;

    /**
     * Send button: checks the input, collects the classes, then either posts at once or starts the
     * picture uploads that end in sendData.
     */
    @Override
    public void topRightButtonClick() {
        activityContent = etContent.getText().toString().trim();
        // Text and pictures may each be empty, but not both; text is checked after trimming.
        if (activityContent.isEmpty() && selImageList.size() == 0) {
            showCenterToastCenter("请输入内容");
            return;
        }
        if (endTimeString.equals("")) {
            showCenterToastCenter("请选择活动结束时间");
            return;
        }
        List<ClassManageListResultBean.ClassBean> classBeans = new ArrayList<>();
        // Gathers every selected class across all schools; the null check lets this run before
        // getData has returned, and then no class counts as selected.
        for (int i = 0; schoolBeanList != null && i < schoolBeanList.size(); i++) {
            for (int j = 0; j < schoolBeanList.get(i).getUnits().size(); j++) {
                if (schoolBeanList.get(i).getUnits().get(j).isSelect()) {
                    classBeans.add(schoolBeanList.get(i).getUnits().get(j));
                }
            }
        }
        classIds = new StringBuilder();
        if (classBeans.size() == 0) {
            showCenterToastCenter("请选择要发布的班级");
            return;
        } else {
            for (int i = 0; i < classBeans.size(); i++) {
                // Each ID is followed by a comma, so the result ends with one, e.g. "12,15,".
                classIds.append(classBeans.get(i).getUnit_class_id()).append(",");
            }
        }

        // Clears URLs from an earlier attempt so the count in uploadNoticeImage compares only this
        // round's uploads.
        selectImageList.clear();
        if (selImageList.size() == 0) {
            sendData();
        } else {
            // Starts one upload per picture at the same time; the uploads answer in any order, and
            // the last one to succeed calls sendData.
            for (int i = 0; i < selImageList.size(); i++) {
                uploadNoticeImage(new File(selImageList.get(i).path));
            }
        }

    }

    /**
     * Posts the activity. Picture URLs come from selectImageList, the class IDs from classIds and
     * the text from activityContent, all set during topRightButtonClick and the uploads.
     */
    private void sendData() {
        StringBuilder images = new StringBuilder();
        // The loop bound is the picked-picture count; sendData runs only when that count equals
        // the uploaded-URL count, or when there are no pictures at all.
        for (int i = 0; i < selImageList.size(); i++) {
            images.append(selectImageList.get(i));
            images.append(",");
        }
        // Falls back to "0" when no "extra_sid" preference is stored; getData uses the same key.
        String sid = PreferencesManager.getInstance().getString("extra_sid", "0");
        final Gson gson = new Gson();
        Map<String, String> param = new HashMap<>();
        param.put("content", activityContent);
        param.put("end_date", endTimeString);
        param.put("images", images.toString());
        param.put("unit_class_id", classIds.toString());
        param.put("type", type + "");
        param.put("sid", sid);
        OkHttpManager.getInstance().postRequest(ExtracurricularActivityActivity.this, Base_url_extra + "/public/expand/send", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // On "ok" it shows the server message, passes the template list activity class to
                // AppManager, and then closes this screen; any other response leaves the screen
                // open with no message.
                if (resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter(resultBean.getMessage());
                    AppManager.getAppManager().finishSpecailActivity(ExtracurricularActivityTemplateListActivity.class);
                    finish();
                }
            }

            @Override
            protected void onError(Call call, int errno, Exception i) {
                // Errors only show a network toast; the form stays filled so the user can press
                // send again.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, param);
    }


    @Override
    public void onClick(View v) {
        // Only the end-time row is registered with this listener in initView.
        if (v.getId() == R.id.layout_select_end_time) {
            initDate();
        }
    }


    /**
     * Rebuilds and opens a two-level picker of 30 days by hour. The first day offers only hours
     * after the current one, and the other days offer 0 to 23.
     */
    private void initDate() {
        dateOptions1Items.clear();
        dateOptions2Items.clear();

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  (EEEE)");
        Date date = new Date();

        int hour;
        String dateString;
        Calendar calendar = Calendar.getInstance();

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // At 23:xx today has no later hour, so the first day becomes tomorrow. Setting hour to -1
        // makes that day's list start at 0.
        if (hour == 23) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);// 今天+1天
            date = calendar.getTime();
            dateString = sdf.format(date);
            dateOptions1Items.add(dateString);
            hour = -1;
        } else {
            dateString = sdf.format(date);
            dateOptions1Items.add(dateString);
        }

        // Adds 29 more days counted from the first day. For example, if the first day is tomorrow,
        // the last entry is 30 days from today.
        for (int i = 1; i < 30; i++) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, i);//把日期往后增加i天
            dateString = sdf.format(calendar.getTime());
            dateOptions1Items.add(dateString);
        }

        ArrayList<String> hour_2 = new ArrayList<>();

        ArrayList<String> hour_1 = new ArrayList<>();
        // For example, at 14:xx this gives 15点 to 23点, which is 9 entries; at 23:xx, with hour set
        // to -1, it gives all 24.
        for (int h = (hour + 1); h <= 23; h++) {
            hour_1.add(h + "点");
        }
        dateOptions2Items.add(hour_1);//第一天的小时数据

        for (int h = 0; h <= 23; h++) {
            hour_2.add(h + "点");
        }

        // The same list object is added 29 times, so days 2 to 30 share one set of labels.
        for (int h = 1; h < 30; h++) {
            dateOptions2Items.add(hour_2);
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(ExtracurricularActivityActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Builds the on-screen label, which keeps the weekday, e.g. "...  15:00" after the
                // replace below.
                String time = dateOptions1Items.get(options1) + "  " + dateOptions2Items.get(options1).get(options2);

                String timeSDF = dateOptions1Items.get(options1);// 日期
                String temp = "";
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  (EEEE)");
                SimpleDateFormat sdf_right = new SimpleDateFormat("MM月dd日");
                long timeLong = 0;
                try {
                    // Parses the chosen day label back into a time only to reformat it without the
                    // weekday. If parsing fails, timeLong stays 0 and sdf_right formats that
                    // instant.
                    timeLong = sdf.parse(timeSDF).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                temp = sdf_right.format(timeLong);
                // Request format: month and day, a space, then the hour with 点 replaced by ":00",
                // e.g. "15点" becomes "15:00".
                endTimeString = temp + " " + dateOptions2Items.get(options1).get(options2);//设置成服务端格式

                endTimeString = endTimeString.replace("点", ":00");
                time = time.replace("点", ":00");
                areaOptions1 = options1;
                areaOptions2 = options2;
                ExtracurricularActivityActivity.this.tvSelectEndTime.setText(time);

            }
        })
                .setLineSpacingMultiplier(2.5f)//设置两项间的间距
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(16)
                .setDividerType(WheelView.DividerType.FILL)//设置分割线的类型
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();

        // Reopens on the last chosen positions; setPicker then supplies this call's newly built
        // lists.
        pvOptions.setSelectOptions(areaOptions1, areaOptions2);
        pvOptions.setPicker(dateOptions1Items, dateOptions2Items);//二级选择器
        pvOptions.show();
    }

    //Adapter---多图选择点击事件
    @Override
    public void onItemClick(View view, int position) {
        // Any real picture opens the preview. It returns through REQUEST_CODE_PREVIEW with the
        // possibly shortened list.
        if (position != IMAGE_ITEM_ADD) {
            Intent intentPreview = new Intent(ExtracurricularActivityActivity.this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        } else {
            selectPicture();

        }
    }

    //多图选择---删除已选图片
    public void deleteSelectPicture(ImageItem item) {
        // Removes the item from the shared list and passes it back to the adapter so the grid
        // redraws, including the add tile.
        selImageList.remove(item);
        adapter.setImages(selImageList);
    }

    /**
     * Shows a bottom popup with camera, gallery and cancel buttons and dims the window to half
     * opacity while it is open.
     */
    private void selectPicture() {
        // A fresh copy of the activity layout, used only as the anchor view for showAtLocation.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_extra_activity, null);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = (TextView) view.findViewById(R.id.btn_camera);
        TextView btn_photo = (TextView) view.findViewById(R.id.btn_photo);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);  //设置PopupWindow显示的位置
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Every dismissal path, including outside touches and onStop, comes through here and
        // brings the window back to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 the camera goes through requestMyPermission with a tag that
                // Event matches. Older versions check the camera directly and launch the picker in
                // this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMyPermission(Manifest.permission.CAMERA, "Activity_CAMERA");
                } else {
                    if (PermissionUtil.cameraIsCanUse()) {
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent = new Intent(ExtracurricularActivityActivity.this, ImageGridActivity.class);
                        // The "TAKE" extra marks the camera launch; the gallery launch in Event
                        // omits it.
                        intent.putExtra("TAKE", true);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                    } else {
                        PermissionPopUtil.showCameraPermissionDialog(ExtracurricularActivityActivity.this);
                    }
                }

                popupWindow.dismiss();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery access always goes through the permission request, whatever the Android
                // version.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "Activity_RW");
                popupWindow.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread for each PermissionEvent. An event ID of 0 launches the picker for
     * the tag's source, and any other ID shows the matching permission dialog. Tags other than the
     * two used here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        /*
         * 权限申请是否通过
         */
        if (event.getEventId() == 0) {
            Intent intent = null;
            switch (event.getPermission()) {
                case "Activity_CAMERA":
                    // Sets the limit each time, because pictures may have been added or removed
                    // since the last launch.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    intent = new Intent(ExtracurricularActivityActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                case "Activity_RW":
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    intent = new Intent(ExtracurricularActivityActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                default:
                    break;

            }
        } else {
            switch (event.getPermission()) {
                case "Activity_CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(ExtracurricularActivityActivity.this);
                    break;
                case "Activity_RW":
                    PermissionPopUtil.showStoragePermissionDialog(ExtracurricularActivityActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by both result code and request code. Code 1004 with
        // REQUEST_CODE_SELECT appends new pictures, and 1005 with REQUEST_CODE_PREVIEW replaces
        // the whole list with what the preview kept.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // Clears first because the preview returns the full remaining list, not just
                    // the changes.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * Uploads one picture as a raw octet-stream POST and shows its own loading dialog. A failure
     * only shows a toast; a success records the returned URL and may start sendData.
     */
    private void uploadNoticeImage(File file) {
        Loading_view dialog = new Loading_view(this, com.sybelia.model_lib.R.style.CustomDialog);
        dialog.show();
        OkHttpClient client = new OkHttpClient();
        // The stored "upLoadKey" preference goes into the URL query as upcheck, with upType fixed
        // to notify.
        final String upKey = PreferencesManager.getInstance().getString("upLoadKey", "");
        final String url = Base_url_upload_file + "/swf_upload/?upcheck=" + upKey + "&upType=notify";
        LogUtils.showLog(url);
        MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                // Reads the body on OkHttp's background thread; the runnable below moves the list
                // and view updates to the UI thread.
                String result = response.body().string();
                final UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The URL is appended in arrival order, so it can differ from the order
                        // the pictures were picked.
                        selectImageList.add(bean.file_url);
                        LogUtils.showLog("图片上传成功");
                        // For example, with 3 pictures the third successful reply makes the counts
                        // 3 and 3 and triggers the post. A failed upload never adds a URL, so the
                        // counts cannot match for that attempt.
                        if (selImageList.size() == selectImageList.size()) {
                            sendData();
                        }

                    }
                });
            }
        });
    }

    /**
     * Requests the class list for the stored phone and "extra_sid" values; both default to "0".
     */
    private void getData() {
        String sid = PreferencesManager.getInstance().getString("extra_sid", "0");
        final String phone = PreferencesManager.getInstance().getString("phone", "0");
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("sid", sid);
        OkHttpManager.getInstance().postRequest(ExtracurricularActivityActivity.this, Base_url + "/unit/region/class_list/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                ClassManageListResultBean classListBean = gson.fromJson(result, ClassManageListResultBean.class);
                // On "ok", the list is stored before initClassLayout, which reads it; any other
                // response builds no grids.
                if (classListBean.getResponse().equals("ok")) {
                    schoolBeanList = classListBean.getData().getSchool_list();
                    initClassLayout();

                }

            }

            @Override
            protected void onError(Call call, int errno, Exception i) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, param);
    }

    /**
     * Adds one inflated row per school to layoutClassContent, each a school title over a 4-column
     * class grid. It does not clear the rows that are already there.
     */
    private void initClassLayout() {

        for (int i = 0; i < schoolBeanList.size(); i++) {
            ItemViewHolder holder = new ItemViewHolder();
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_extra_activity_class_item, null);

            holder.tvSchool = rootView.findViewById(R.id.tv_school);
            holder.classRecyclerView = rootView.findViewById(R.id.classRecyclerView);

            holder.tvSchool.setText(schoolBeanList.get(i).getSchool_name());
            activityClassAdapter = new ExtraActivityClassAdapter(this);

            for (int j = 0; j < schoolBeanList.get(i).getUnits().size(); j++) {
                // Every class starts selected; the user unselects classes in the grid, and the
                // send check reads isSelect.
                schoolBeanList.get(i).getUnits().get(j).setSelect(true);
            }
            activityClassAdapter.classBeanList = schoolBeanList.get(i).getUnits();
            // Vertical scrolling is turned off for these nested grids.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.classRecyclerView.setLayoutManager(gridLayoutManager);
            holder.classRecyclerView.setHasFixedSize(true);
            holder.classRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 30, true));
            holder.classRecyclerView.setAdapter(activityClassAdapter);

            // With exactly one school the title is hidden, since there is nothing to tell apart.
            if (schoolBeanList.size() == 1) {
                holder.tvSchool.setVisibility(View.GONE);
            } else {
                holder.tvSchool.setVisibility(View.VISIBLE);
            }

            layoutClassContent.addView(rootView);

        }
    }

    /**
     * Holds the two views of one school row while it is set up; nothing keeps it after the loop.
     */
    private class ItemViewHolder {
        private TextView tvSchool;
        private RecyclerView classRecyclerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // KeyboardUtil decides from the focused view and the touch whether to hide the keyboard;
        // the event is passed on either way.
        if (KeyboardUtil.isShouldHideKeyboard(v, ev)) {
            KeyboardUtil.hideKeyboard(this, v.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the isRegistered-guarded register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here also runs the dismiss listener, so the window opacity goes back to full.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Confirms leaving with unsaved input. Cancel keeps the screen, and ok finishes it.
     */
    public void showBackDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                .setCancelable(true)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_extra_activity_back, null);
        // The content view is set after show(), replacing the dialog's default content with the
        // custom layout.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the keys itself and returns true for every key code, so none reaches
        // super.onKeyDown.
        AudioManager am
                = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Back uses the same empty-input rule as the top back button in initData.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (etContent.getText().toString().isEmpty() && endTimeString.equals("") && selImageList.size() <= 0) {
                finish();
            } else {
                showBackDialog(ExtracurricularActivityActivity.this);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys change the music stream and show the system volume panel.
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);

        }
        return true;
    }
}
