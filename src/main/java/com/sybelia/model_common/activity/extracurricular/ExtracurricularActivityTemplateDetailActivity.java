/*
 * Shows a preview of one extracurricular activity template. initView reads the integer "type"
 * extra, sets the tag label and fills dataList, and initData then builds one sample student entry
 * per dataList element, so initView must run first. The three entries show the picture, voice and
 * video sections in that order. The top-right button forwards the same type to
 * ExtracurricularActivityActivity and closes this preview.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExtracurricularActivityTemplateDetailActivity extends BaseActivity {

    private LinearLayout layoutContent;
    /**
     * Only the size of this list is read; its three entries decide how many sample rows initData
     * inflates.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Values 1 to 7 select a named tag, and any other value selects the custom tag.
     */
    private int type;

    @Override
    public int setLayoutId() {
        return R.layout.activity_extra_activity_template_detail;
    }

    @Override
    public void initView() {
        setTitle("课外活动");
        setTopRightButtonVisible(true,"使用模板");
        // A missing extra gives 8, which falls to the custom branch; the list screen sends 1 to 8
        // (its card index plus one).
        type = getIntent().getIntExtra("type", 8);

        // initData loops over dataList, so the list has to be filled here before initData runs.
        initListData();

        layoutContent = findViewById(R.id.layout_student_content);

        TextView tvType = findViewById(R.id.tv_type);

        // For example, type 3 from the third list card selects the third label, and type 8 reaches
        // the final else.
        if (type == 1) {
            tvType.setText("标签：班级好声音");
        } else if (type == 2) {
            tvType.setText("标签：故事会");
        } else if (type == 3) {
            tvType.setText("标签：绘画达人");
        } else if (type == 4) {
            tvType.setText("标签：发现生活之美");
        } else if (type == 5) {
            tvType.setText("标签：写作");
        } else if (type == 6) {
            tvType.setText("标签：创意手工");
        } else if (type == 7) {
            tvType.setText("标签：做家务");
        } else {
            tvType.setText("标签：自定义");
        }
    }

    @Override
    public void initData() {
        // Each pass inflates a fresh row, and the index picks which media section stays visible: i
        // = 0 shows picture, i = 1 shows voice, and i = 2 or higher shows video.
        for (int i = 0; i < dataList.size(); i++) {
            ItemViewHolder viewHolder = new ItemViewHolder();
            // With a null parent, the root's XML layout parameters are not applied; addView later
            // gives the row the container's default parameters.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_extra_activity_student_item_picture, null);
            viewHolder.layoutPicture = view.findViewById(R.id.layout_picture);
            viewHolder.layoutVoice = view.findViewById(R.id.layout_voice);
            viewHolder.layoutVideo = view.findViewById(R.id.layout_video);
            viewHolder.ivStudentImage = view.findViewById(R.id.iv_stu_image);
            viewHolder.tvStudentName = view.findViewById(R.id.tv_student_name);
            viewHolder.tvDate = view.findViewById(R.id.tv_date);
            viewHolder.tvContent = view.findViewById(R.id.tv_content);
            viewHolder.tvVoiceLength = view.findViewById(R.id.tv_voice_length);
            viewHolder.imgActivityVoicePlay = view.findViewById(R.id.img_activity_voice_play);

            if (i == 0) {
                //图片
                viewHolder.layoutPicture.setVisibility(View.VISIBLE);
                viewHolder.layoutVoice.setVisibility(View.GONE);
                viewHolder.layoutVideo.setVisibility(View.GONE);
            } else if (i == 1) {
                //语音
                viewHolder.layoutPicture.setVisibility(View.GONE);
                viewHolder.layoutVoice.setVisibility(View.VISIBLE);
                viewHolder.layoutVideo.setVisibility(View.GONE);
            } else {
                //视频
                viewHolder.layoutPicture.setVisibility(View.GONE);
                viewHolder.layoutVoice.setVisibility(View.GONE);
                viewHolder.layoutVideo.setVisibility(View.VISIBLE);
            }

            layoutContent.addView(view);
        }

    }

    private void initListData() {
        dataList.add("1");
        dataList.add("2");
        dataList.add("3");
    }

    @Override
    public void topRightButtonClick() {
        // The type is passed through unchanged so the next screen opens with the previewed
        // template, and finish() removes this preview from the back stack.
        Intent intent = new Intent(this, ExtracurricularActivityActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
        finish();
    }

    /**
     * This class only groups the views looked up for one row while it is being configured; it is
     * not kept after the loop.
     */
    private class ItemViewHolder{
        private LinearLayout layoutPicture;
        private LinearLayout layoutVoice;
        private LinearLayout layoutVideo;
        private CircleImageView ivStudentImage;
        private TextView tvStudentName;
        private TextView tvDate;
        private TextView tvContent;
        private TextView tvVoiceLength;
        private ImageView imgActivityVoicePlay;
    }

}
