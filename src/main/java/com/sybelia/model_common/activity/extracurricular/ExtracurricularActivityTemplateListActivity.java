/*
 * Builds a fixed catalogue of eight activity template cards inside a vertical container. initView
 * saves the "sid" extra to preferences, and initData then inflates the cards. Card index i sets
 * the title, description and drawable. Both buttons on a card launch a screen with type i + 1: the
 * preview button opens the detail screen, and the use button opens
 * ExtracurricularActivityActivity. The last card is the custom template and hides its preview
 * button.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.PreferencesManager;

public class ExtracurricularActivityTemplateListActivity extends BaseActivity {

    private LinearLayout layoutContent;

    @Override
    public int setLayoutId() {
        return R.layout.activity_extra_activity_template_list;
    }

    @Override
    public void initView() {
        setTitle("课外活动");

        layoutContent = (LinearLayout) findViewById(R.id.layout_content);

        // The sid is stored in preferences under "extra_sid" instead of being passed along; the
        // intents built here carry only the type.
        String sid = getIntent().getStringExtra("sid");
        PreferencesManager.getInstance().putString("extra_sid",sid);

    }

    @Override
    public void initData() {
        // The count of eight matches the branch chain below: indices 0 to 6 are named templates,
        // and index 7 falls to the custom else branch.
        for (int i = 0; i < 8; i++) {
            ItemViewHolder viewHolder = new ItemViewHolder();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_extra_activity_template_list_item, null);
            viewHolder.ivActivity = view.findViewById(R.id.iv_activity);
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvPreview = view.findViewById(R.id.tv_preview);
            viewHolder.tvContent = view.findViewById(R.id.tv_content);
            viewHolder.tvUse = view.findViewById(R.id.tv_use);

            if (i == 0) {
                //班级好声音
                viewHolder.tvTitle.setText("班级好声音");
                viewHolder.tvContent.setText("请家长录制孩子演唱的一首歌曲（自选曲目，歌曲内容要求健康活泼、积极向上)我们大家一起来品味孩子们的好声音吧！");
                // Glide refuses to start a load for a destroyed activity, so every image load is
                // guarded by this check.
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_01)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 1) {
                //故事会
                viewHolder.tvTitle.setText("故事会");
                viewHolder.tvContent.setText("请家长录制孩子讲述的一个故事（自选故事内容，最好是有意义，浅显易懂的）让我们大家一起增长孩子的知识库，故事库吧！");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_02)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 2) {
                //绘画达人
                viewHolder.tvTitle.setText("绘画达人");
                viewHolder.tvContent.setText("请同学以“美丽的风景”为主题，发挥想象力，绘画工具不限，创作一幅画，画完后将它拍下来发到本次活动中。");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_03)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 3) {
                //发现生活之美
                viewHolder.tvTitle.setText("发现生活之美");
                viewHolder.tvContent.setText("请学生用相机拍摄户外美景，并给自己摄影作品配上文字，发布到本次活动中。");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_04)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 4) {
                //写作
                viewHolder.tvTitle.setText("写作");
                viewHolder.tvContent.setText("请学生以“我的朋友”为主题，发挥想象，在纸上写一篇文章，完成后将文章拍照上传到活动中。或者用一张有代表性的照片代替文章也可以哦！");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_05)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 5) {
                //创意手工
                viewHolder.tvTitle.setText("创意手工");
                viewHolder.tvContent.setText("以“美丽学校”为主题，请家长们以孩子为主，帮助孩子一起动手，发挥创意，运用剪切、粘贴、绘画等方式创作一幅作品，并拍照上传。");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_06)
                            .into(viewHolder.ivActivity);
                }
            } else if (i == 6) {
                //做家务
                viewHolder.tvTitle.setText("做家务");
                viewHolder.tvContent.setText("在家时，家长可以教孩子做家务，并将孩子做家务的照片上传上来，与我们分享孩子的劳动成果，记录孩子的成长点滴。");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_07)
                            .into(viewHolder.ivActivity);
                }
            } else {
                //自定义
                viewHolder.tvTitle.setText("自定义");
                viewHolder.tvContent.setText("没有合适的，自己设定一个模板吧");
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(R.drawable.img_extra_activity_08)
                            .into(viewHolder.ivActivity);
                }
                // Only the custom card hides preview, leaving only its use button visible,
                // although the preview listener is still attached below.
                viewHolder.tvPreview.setVisibility(View.GONE);
            }

            // The anonymous listeners can capture only an effectively final local, so the changing
            // loop index is copied first; for example, i = 2 gives type 3 for the painting
            // template.
            int finalI = i;
            viewHolder.tvPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExtracurricularActivityTemplateListActivity.this, ExtracurricularActivityTemplateDetailActivity.class);
                    // The type is 1-based to match the detail screen's checks for 1 to 7, with 8
                    // taking its custom branch.
                    intent.putExtra("type",finalI + 1);
                    startActivity(intent);
                }
            });

            viewHolder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExtracurricularActivityTemplateListActivity.this, ExtracurricularActivityActivity.class);
                    intent.putExtra("type", finalI + 1);
                    startActivity(intent);
                }
            });

            // The first card gets no top margin, and each later card gets new WRAP_CONTENT
            // parameters with a 24-pixel top margin, which separates the cards.
            if (i == 0) {
                layoutContent.addView(view);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,24,0,0);
                view.setLayoutParams(layoutParams);
                layoutContent.addView(view);
            }
        }
    }

    private class ItemViewHolder{
        private ImageView ivActivity;
        private TextView tvTitle;
        private TextView tvPreview;
        private TextView tvContent;
        private TextView tvUse;

    }

}
