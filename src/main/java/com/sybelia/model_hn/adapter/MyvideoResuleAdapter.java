/*
 * Shows video, audio or other results as cells a third of a given width, each with a number, user
 * name, thumbnail and type badge. SetContent and SetId store strings in fields that are read only
 * when a cell is tapped, so they can be set after binding but take effect only if set before the
 * tap. A tap starts MyVideoResultPlayActivityNew with those strings, the whole list and the tapped
 * position and page.
 */
package com.sybelia.model_hn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.activity.MyVideoResultPlayActivityNew;
import com.sybelia.model_hn.bean.TaskVideoBean;
import com.sybelia.model_lib.tools.Util;

import java.io.Serializable;
import java.util.List;

public class MyvideoResuleAdapter extends RecyclerView.Adapter<MyvideoResuleAdapter.ViewHolder> {
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> list;
    private  int width;
    private Context context;
    private Activity activity;
    /**
     * Passed to the play screen on tap, and sent as null extras if SetContent or SetId was never
     * called.
     */
    private String article_namer,content,school_name,class_id,article_id,question_id,type,ask_id;

    public MyvideoResuleAdapter(Context mcontext, List<TaskVideoBean.DataBean.ReadingVideoListBean> list,int width) {
        this.list = list;
        context =mcontext;
        // The context must be an Activity, or this cast throws ClassCastException, because the
        // play intent is built with setClass on it.
        activity = (Activity) context;
        this.width = width;
    }

    public void SetContent(String article_namer, String content,String school_name){
        this.article_namer = article_namer;
        this.content = content;
        this.school_name =school_name;
    }
    public  void SetId(String class_id,String article_id,String question_id,String type,String ask_id){
        this.class_id = class_id;
        this.article_id = article_id;
        this.question_id = question_id;
        this.type = type;
        this.ask_id = ask_id;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_result_video_item, parent, false);
        // Integer division, so width 1080 gives 360 px per item and 1000 gives 333, which lets
        // three items fit across the width.
        int itemWidth = width/3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaskVideoBean.DataBean.ReadingVideoListBean bean = list.get(position);

       // Prefixing "" makes setText take a String, because setText(int) would treat the number as
       // a resource id. A null user name shows as "null".
       holder.tv_num.setText(""+bean.getNumber());
       holder.name.setText(""+bean.getUser_name());
       final int finalPosition = position;
       holder.layout_item.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent();
               intent.setClass(activity, MyVideoResultPlayActivityNew.class);
               intent.putExtra("article_namer",article_namer);
               intent.putExtra("school_name",school_name);
               intent.putExtra("content",content);
               // Passes the entire list along with the tapped index. The runtime List must be
               // Serializable, or this cast throws.
               intent.putExtra("bean",(Serializable) list);
               intent.putExtra("position",finalPosition);
               intent.putExtra("page",list.get(finalPosition).getPage_num());
               intent.putExtra("article_id",article_id);
               intent.putExtra("question_id",question_id);
               intent.putExtra("type",type);
               intent.putExtra("class_id",class_id);
               intent.putExtra("ask_id",ask_id);
               context.startActivity(intent);
           }
       });

        // Type 1 shows the video badge, 2 the audio badge and 3 hides it. Any other value leaves
        // the badge as the holder's previous bind left it.
        if (list.get(position).getType() == 1){
            holder.bs_img.setVisibility(View.VISIBLE);
            holder.bs_img.setImageResource(R.drawable.play_video_img);
        } else if (list.get(position).getType() == 2){
            holder.bs_img.setVisibility(View.VISIBLE);
            holder.bs_img.setImageResource(R.drawable.list_audio_img);
        }else if (list.get(position).getType() == 3){
            holder.bs_img.setVisibility(View.GONE);
        }
        Glide.with(context).load(Util.buildGlideUrl(list.get(position).getImage_url())).into(holder.iv_video);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_num;
        private TextView name;
        private ImageView iv_video;
        private FrameLayout layout_item;
        private ImageView bs_img;

        ViewHolder(View view) {
            super(view);
            layout_item = view.findViewById(R.id.layout_item);
            tv_num = view.findViewById(R.id.tv_num);
            name = view.findViewById(R.id.name);
            iv_video = view.findViewById(R.id.iv_video);
            bs_img = view.findViewById(R.id.bs_img);
        }
    }
}
