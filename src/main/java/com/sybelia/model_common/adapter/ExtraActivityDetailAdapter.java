/*
 * Lists students who finished an activity, each with a portrait, name, date, optional text and one
 * kind of attachment chosen by media type: a picture grid, a voice clip or a video thumbnail. A
 * row's excellent badge posts a thumb-up request and marks the bean when the reply is "ok". Voice
 * playback goes through one shared MediaPlayer: a tap runs initAudio to install listeners, clears
 * every other row's play flag, then playAudio prepares the clip asynchronously. The play flags
 * stored in the beans decide which row shows the animated icon, and completion or error clears
 * them. Pictures go to a nested grid backed by ExtraActivityDetailPictureAdapter, and tapping a
 * video opens a full-screen player.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ExtraActivityResultBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExtraActivityDetailAdapter extends RecyclerView.Adapter<ExtraActivityDetailAdapter.ViewHolder> {

    private List<ExtraActivityResultBean.ExtraActivityStudentBean> finishStudentList;
    private Context context;
    private String messageId;
    /**
     * One player is shared by all rows and created lazily in initAudio; it is public, so code
     * outside the adapter can reach it.
     */
    public MediaPlayer mPlayer;

    /**
     * messageId is sent as message_id with every thumb-up request.
     */
    public ExtraActivityDetailAdapter(Context context, List<ExtraActivityResultBean.ExtraActivityStudentBean> finishStudentList, String messageId) {
        this.finishStudentList = finishStudentList;
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public ExtraActivityDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_extra_activity_student_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExtraActivityDetailAdapter.ViewHolder holder, final int position) {

        holder.layoutExcellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A thumb_up of 1 means the row is already marked; any other value sends the
                // request, and a tap on a marked row only logs.
                if (finishStudentList.get(position).getThumb_up() != 1) {
                    Gson gson = new Gson();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("message_id", messageId);
                    map.put("user_id", finishStudentList.get(position).getUser_id() + "");
                    // The server root is read from preferences under "Base_url_extra", falling
                    // back to the built-in default when unset.
                    String Base_url = PreferencesManager.getInstance().getString("Base_url_extra", "https://sapitask.example");
                    // The parameter map is passed along with the request, and the callback
                    // receives the response body as a String.
                    OkHttpManager.getInstance().postRequest(context, Base_url + "/public/expand/thumb_up", new LoadCallBack<String>(context, true) {
                        @Override
                        protected void onSuccess(Call call, Response response, String result) {
                            ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                            // Only a response field equal to "ok" updates the bean; any other
                            // reply leaves the badge unmarked without telling the user.
                            if (resultBean.getResponse().equals("ok")) {
                                // Setting the flag locally and rebinding switches the badge to its
                                // marked style without refetching the list.
                                finishStudentList.get(position).setThumb_up(1);
                                notifyItemChanged(position);
                            }
                        }

                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {
                            // A failed request only shows a toast; the bean stays unmarked, so the
                            // user can tap again.
                            ToastUtils.showToast(context, "网络不可用，请检查网络");
                        }
                    }, map);
                } else {
                    Log.e("extra", "onClick: 已经点击优秀");
                }
            }
        });
        if (context != null) {
            // The portrait loads through Util.buildGlideUrl, and only while a context is held.
            Glide.with(context).load(Util.buildGlideUrl(finishStudentList.get(position).getPortrait())).into(holder.ivStudentImage);
        }
        // Both branches set background and text color so a recycled holder never keeps another
        // row's badge style.
        if (finishStudentList.get(position).getThumb_up() == 1) {
            holder.layoutExcellent.setBackground(context.getResources().getDrawable(R.drawable.dot_version));
            holder.tvExcellent.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.layoutExcellent.setBackground(context.getResources().getDrawable(R.drawable.dot_oval));
            holder.tvExcellent.setTextColor(context.getResources().getColor(R.color.text_high_color));
        }
        holder.imgActivityVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the playing row stops it. The player is stopped, released and replaced
                // by a fresh instance with no listeners, which the next play tap configures
                // through initAudio.
                if (finishStudentList.get(position).isPlay()) {
                    finishStudentList.get(position).setPlay(false);
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                    }
                } else {
                    //准备播放音乐
                    initAudio();
                    // Clears every play flag and rebinds only the rows that were playing, so at
                    // most one row shows the animated icon.
                    for (int i = 0; i < finishStudentList.size(); i++) {
                        if (finishStudentList.get(i).isPlay()) {
                            finishStudentList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        finishStudentList.get(i).setPlay(false);
                    }
                    // Every flag was just cleared, so this toggle always sets the tapped row's
                    // flag to true.
                    finishStudentList.get(position).setPlay(!finishStudentList.get(position).isPlay());
                    // Only the first media URL is played, so a voice row needs at least one.
                    // playAudio prepares asynchronously, and playback starts from the prepared
                    // listener. If the clip cannot be set up, the play flags are cleared again.
                    playAudio(finishStudentList.get(position).getMedia_url().get(0));
                }
                // Rebinds the tapped row in both cases so its icon switches between the animated
                // and static images.
                notifyItemChanged(position);
            }
        });
        // The icon depends only on the bean's play flag, so a row scrolled back into view shows
        // the right state.
        if (finishStudentList.get(position).isPlay()) {
            if (context != null) {
                Glide.with(context).load(R.drawable.gif_activity_voice_playing).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgActivityVoicePlay);
            }
        } else {
            if (context != null) {
                Glide.with(context).load(R.drawable.img_activity_voice_play).into(holder.imgActivityVoicePlay);
            }
        }
        holder.tvStudentName.setText(finishStudentList.get(position).getReal_name());
        holder.tvDate.setText(finishStudentList.get(position).getAdd_date());
        // An empty content string hides the text view; the text is still set either way.
        if (finishStudentList.get(position).getContent().equals("")) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        holder.tvContent.setText(finishStudentList.get(position).getContent());
        // The audio length text is set on every row, though the voice area is visible only for
        // media type 2.
        holder.tvVoiceLength.setText(finishStudentList.get(position).getAudio_size());
        // Opens the full-screen video activity with the first media URL under the "video_url"
        // extra.
        holder.ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("video_url", finishStudentList.get(position).getMedia_url().get(0));
                intent.setClass(context, VideoAllScreenActivity.class);
                context.startActivity(intent);
            }
        });
        // Hidden on every bind and shown only for a four-image grid, so recycled holders do not
        // keep it.
        holder.layoutFour.setVisibility(View.GONE);
        // Media type 1 shows pictures, 2 voice and 3 video; any other value hides all three
        // attachment areas.
        if (finishStudentList.get(position).getMedia_type() == 1) {
            holder.layoutPicture.setVisibility(View.VISIBLE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
            // Thumbnails come from figure_url, and the full images from media_url, which the
            // picture adapter opens in its preview.
            ExtraActivityDetailPictureAdapter extraActivityDetailPictureAdapter = new ExtraActivityDetailPictureAdapter(context, finishStudentList.get(position).getFigure_url(), finishStudentList.get(position).getMedia_url());
            // A recycled holder keeps its old spacing decoration; drop it before adding the new one
            while (holder.imageRecyclerView.getItemDecorationCount() > 0) {
                holder.imageRecyclerView.removeItemDecorationAt(0);
            }
            GridLayoutManager gridLayoutManager;
            // The column count follows the image count. One or four images use two columns, so
            // four fill a 2 by 2 grid; any other count uses three, so five images make a row of
            // three and a row of two.
            if (finishStudentList.get(position).getFigure_url().size() == 1) {
                // Vertical scrolling is turned off so the nested grid lays out all its cells and
                // never scrolls inside the outer list.
                gridLayoutManager = new GridLayoutManager(context, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
            } else if (finishStudentList.get(position).getFigure_url().size() == 4) {
                gridLayoutManager = new GridLayoutManager(context, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.layoutFour.setVisibility(View.VISIBLE);
                holder.imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
            } else {
                gridLayoutManager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
            }
            holder.imageRecyclerView.setLayoutManager(gridLayoutManager);
            holder.imageRecyclerView.setHasFixedSize(true);
            holder.imageRecyclerView.setFocusable(false);
            holder.imageRecyclerView.setAdapter(extraActivityDetailPictureAdapter);
        } else if (finishStudentList.get(position).getMedia_type() == 2) {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.VISIBLE);
            holder.layoutVideo.setVisibility(View.GONE);
        } else if (finishStudentList.get(position).getMedia_type() == 3) {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.VISIBLE);
            // A thumbnail loads from the first figure URL only when the first media URL is
            // non-null and non-empty. Otherwise Glide.clear drops any image a recycled holder
            // still shows.
            if (finishStudentList.get(position).getMedia_url().get(0) != null && !finishStudentList.get(position).getMedia_url().get(0).equals("")) {
                if (context != null) {
                    Glide.with(context).load(Util.buildGlideUrl(finishStudentList.get(position).getFigure_url().get(0))).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(holder.ivVideo);
                }
            } else {
                Glide.clear(holder.ivVideo);
            }
        } else {
            holder.layoutPicture.setVisibility(View.GONE);
            holder.layoutVoice.setVisibility(View.GONE);
            holder.layoutVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the player on first use and reinstalls its listeners on every call. Playback starts
     * once preparation finishes. On completion every play flag is cleared, so all icons revert to
     * static. On an error the player is reset and every play flag is cleared.
     */
    private void initAudio() {
        // Listeners must be set again on each call because a stop tap replaces the player with a
        // fresh instance that has none.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the finished player before clearing the flags; playAudio's reset can reuse
                // it from that state.
                if (mPlayer != null) {
                    mPlayer.stop();
                    for (int i = 0; i < finishStudentList.size(); i++) {
                        if (finishStudentList.get(i).isPlay()) {
                            finishStudentList.get(i).setPlay(false);
                            notifyItemChanged(i);
                        }
                        finishStudentList.get(i).setPlay(false);
                    }
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mp.reset();
                clearPlayFlags();
                return true;
            }
        });
    }

    /**
     * Rebinds only rows whose flag was set, so rows that were not playing are not redrawn.
     */
    private void clearPlayFlags() {
        for (int i = 0; i < finishStudentList.size(); i++) {
            if (finishStudentList.get(i).isPlay()) {
                finishStudentList.get(i).setPlay(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * initAudio must run first: mPlayer has to be non-null, and its prepared listener is what
     * starts playback.
     */
    private void playAudio(String url) {
        try {
            // Reset puts the player back in its idle state, which setDataSource needs whether the
            // player was playing, stopped or freshly created.
            mPlayer.reset(); // 重置多媒体
            Uri audioUri = Uri.parse(url);
            Map<String, String> headers = new HashMap<>();
            // The request for the clip carries a fixed Referer header.
            headers.put("Referer",
                    "https://task.example");
            mPlayer.setDataSource(context, audioUri, headers);
            mPlayer.prepareAsync(); // 缓冲多媒体
        } catch (IOException e) {
            e.printStackTrace();
            clearPlayFlags();
        }
    }

    @Override
    public int getItemCount() {
        return finishStudentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivStudentImage;
        TextView tvStudentName;
        TextView tvExcellent;
        TextView tvDate;
        TextView tvContent;
        ImageView imgActivityVoicePlay;
        LinearLayout layoutVoice;
        LinearLayout layoutPicture;
        RelativeLayout layoutVideo;
        TextView tvVoiceLength;
        RecyclerView imageRecyclerView;
        LinearLayout layoutFour;
        RelativeLayout layoutExcellent;
        ImageView ivVideo;

        ViewHolder(View view) {
            super(view);
            layoutPicture = view.findViewById(R.id.layout_picture);
            layoutVoice = view.findViewById(R.id.layout_voice);
            layoutVideo = view.findViewById(R.id.layout_video);
            ivStudentImage = view.findViewById(R.id.iv_stu_image);
            tvStudentName = view.findViewById(R.id.tv_student_name);
            tvDate = view.findViewById(R.id.tv_date);
            tvContent = view.findViewById(R.id.tv_content);
            tvVoiceLength = view.findViewById(R.id.tv_voice_length);
            imgActivityVoicePlay = view.findViewById(R.id.img_activity_voice_play);
            imageRecyclerView = view.findViewById(R.id.image_recycler_view);
            layoutFour = view.findViewById(R.id.layout_four);
            layoutExcellent = view.findViewById(R.id.layout_excellent);
            tvExcellent = view.findViewById(R.id.tv_excellent);
            ivVideo = view.findViewById(R.id.iv_video);
        }
    }
}
