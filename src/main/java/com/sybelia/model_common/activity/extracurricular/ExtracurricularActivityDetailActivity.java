/*
 * Shows one extracurricular activity. initView reads the message and class ids from the launching
 * Intent and binds views. initData sets the title and sends a POST request for the details. Only a
 * successful "ok" response fills the teacher info, the picture grid, the finished-student list and
 * the counts, and stores the unfinished list that the count's click handler later passes on.
 * onStop stops and releases the audio player held by the student adapter.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.ExtraActivityDetailAdapter;
import com.sybelia.model_common.adapter.ExtraActivityDetailPictureAdapter;
import com.sybelia.model_common.bean.ExtraActivityResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ExtracurricularActivityDetailActivity extends BaseActivity {

    private TextView tvUnfinishedNum;
    private LinearLayout layoutTeacherRecyclerView;
    private CircleImageView ivTeacherImage;
    private TextView tvTeacherName;
    private TextView tvContent;
    private TextView tvFinishedNum;
    private TextView tvTitle;
    private TextView tvAddDate;
    private TextView tvTotalNum;
    private TextView tvEndDate;
    private RecyclerView recyclerView;
    private String messageId;
    private String unitClassId;
    private List<String> teacherPictures;
    /**
     * Passed to the picture adapter together with teacherPictures.
     */
    private List<String> bigTeacherPictures;
    private ExtraActivityDetailAdapter activityDetailTestAdapter;
    private NestedScrollView layoutContent;
    private LinearLayout layoutPictureFour;
    private RecyclerView teacherRecyclerView;
    /**
     * Null until a successful response arrives; the click handler forwards whatever it holds at
     * that moment.
     */
    private List<ExtraActivityResultBean.ExtraActivityStudentBean> unfinishedStudentList;
    private List<ExtraActivityResultBean.ExtraActivityStudentBean> finishStudentList;

    @Override
    public int setLayoutId() {
        return R.layout.activity_extra_activity_detail_test;
    }

    @Override
    public void initView() {
        // A missing extra yields null, which is put into the request parameters as is.
        messageId = getIntent().getStringExtra("messageId");
        unitClassId = getIntent().getStringExtra("unitClassId");
        layoutContent = findViewById(R.id.layout_content);
        layoutTeacherRecyclerView = findViewById(R.id.layout_teacherRecyclerView);
        ivTeacherImage = findViewById(R.id.iv_teacher_image);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
        tvAddDate = findViewById(R.id.tv_add_date);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvFinishedNum = findViewById(R.id.tv_finish_num);
        tvUnfinishedNum = findViewById(R.id.tv_unfinished_num);
        layoutPictureFour = findViewById(R.id.layout_picture_four);
        recyclerView = findViewById(R.id.student_recycler_View);
        teacherRecyclerView = findViewById(R.id.teacherRecyclerView);

        tvUnfinishedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExtracurricularActivityDetailActivity.this, UnfinishedStudentListActivity.class);
                // The cast needs the runtime list to be Serializable; Gson fills List fields with
                // ArrayList, which is. Before the first successful load the extra is null.
                intent.putExtra("unfinishedStudentList", (Serializable) unfinishedStudentList);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化老师图片列表
     */
    private void initTeacherPictureList() {
        // Requires teacherPictures to be non-null and non-empty; getData only calls this in that
        // case.
        GridLayoutManager gridLayoutManager;
        ExtraActivityDetailPictureAdapter teacherPictureAdapter =
                new ExtraActivityDetailPictureAdapter(ExtracurricularActivityDetailActivity.this,
                        teacherPictures, bigTeacherPictures);

        // A single picture goes in a two-column grid, so it takes half the width.
        if (teacherPictures.size() == 1) {
            //只有一张图片时按两列排布
            gridLayoutManager = new GridLayoutManager(ExtracurricularActivityDetailActivity.this, 2) {
                // The grid never scrolls vertically itself, so it does not take vertical drags.
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutPictureFour.setVisibility(View.GONE);
            teacherRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));

        } else if (teacherPictures.size() == 4) {
            //如果只有4,则分两行显示
            gridLayoutManager = new GridLayoutManager(this, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutPictureFour.setVisibility(View.VISIBLE);
            teacherRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));

        } else {
            //其他数量按三列显示
            gridLayoutManager = new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutPictureFour.setVisibility(View.GONE);
            teacherRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        }

        teacherRecyclerView.setLayoutManager(gridLayoutManager);
        teacherRecyclerView.setHasFixedSize(true);
        teacherRecyclerView.setFocusable(false);
        teacherRecyclerView.setAdapter(teacherPictureAdapter);
    }

    @Override
    public void initData() {
        setTitle("活动");
        getData();
    }

    /**
     * 加载活动详情
     */
    private void getData() {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("unit_class_id", unitClassId);

        OkHttpManager.getInstance().postRequest(ExtracurricularActivityDetailActivity.this,
                Base_url_extra+"/public/expand/detail",
                new LoadCallBack<String>(this, true) {

                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        // A response other than "ok" leaves the screen unchanged; a null response
                        // field would throw here.
                        ExtraActivityResultBean bean = gson.fromJson(result, ExtraActivityResultBean.class);

                        if (bean.getResponse().equals("ok")) {
                            // Posts the string "Refresh" on the default EventBus to String
                            // subscribers on each successful load.
                            EventBus.getDefault().post("Refresh");
                            layoutContent.setVisibility(View.VISIBLE);

                            teacherPictures = bean.getData().getFigure_images();
                            bigTeacherPictures = bean.getData().getImages();
                            // A null or empty picture list hides both the grid and its container.
                            if (teacherPictures != null && teacherPictures.size() > 0) {
                                initTeacherPictureList();
                                teacherRecyclerView.setVisibility(View.VISIBLE);
                                layoutTeacherRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                teacherRecyclerView.setVisibility(View.GONE);
                                layoutTeacherRecyclerView.setVisibility(View.GONE);
                            }

                            finishStudentList = bean.getData().getFinish();

                            // The student list also has vertical scrolling turned off.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(ExtracurricularActivityDetailActivity.this,
                                    LinearLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setFocusable(false);

                            // This adapter owns the mPlayer that onStop releases.
                            activityDetailTestAdapter = new ExtraActivityDetailAdapter(ExtracurricularActivityDetailActivity.this, finishStudentList, messageId);
                            recyclerView.setAdapter(activityDetailTestAdapter);

                            unfinishedStudentList = bean.getData().getUnfinished();

                            // Glide throws when loading into a destroyed activity, and the
                            // response can arrive after the screen has closed.
                            if (!isDestroyed()) {
                                Glide.with(ExtracurricularActivityDetailActivity.this)
                                        .load(Util.buildGlideUrl(bean.getData().getPortrait()))
                                        .into(ivTeacherImage);
                            }
                            tvTeacherName.setText(bean.getData().getReal_name());
                            tvContent.setText(bean.getData().getContent());
                            tvTitle.setText("标签：" + bean.getData().getTitle());
                            tvAddDate.setText(bean.getData().getBegin_date());

                            // Assumes both lists are non-null. With 12 finished and 3 unfinished
                            // this shows "15", "已完成：12" and "未完成：3 >".
                            int total = finishStudentList.size() + unfinishedStudentList.size();
                            tvTotalNum.setText(total + "");
                            tvEndDate.setText("截止时间：" + bean.getData().getEnd_date());
                            tvFinishedNum.setText("已完成：" + finishStudentList.size());
                            tvUnfinishedNum.setText("未完成：" + unfinishedStudentList.size() + " >");

                            // With no unfinished students the link is hidden, so there is no empty
                            // list to open.
                            if (unfinishedStudentList.size() == 0) {
                                tvUnfinishedNum.setVisibility(View.GONE);
                            } else {
                                tvUnfinishedNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void onError(Call call, int errorType, Exception e) {
                        // Every failure type shows the same network toast.
                        showCenterToastCenter("网络不可用，请检查网络");
                    }
                }, params);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // A released MediaPlayer cannot be used again, so after stop and release a new instance is
        // assigned and the adapter still holds a usable player when the screen returns.
        if (activityDetailTestAdapter != null && activityDetailTestAdapter.mPlayer != null) {
            activityDetailTestAdapter.mPlayer.stop();
            activityDetailTestAdapter.mPlayer.release();
            activityDetailTestAdapter.mPlayer = new MediaPlayer();
        }
    }
}
