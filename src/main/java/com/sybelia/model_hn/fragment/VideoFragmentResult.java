/*
 * Shows one item of a reading task, with its author, praise count and HTML text, and lets the user
 * praise or share it; the bean's type picks whether the item plays as video, plays as looping
 * audio or is shown as an image. initView reads the serialized bean and extra strings from the
 * arguments, binds views and wires the click listeners. loadData sets the video source and starts
 * the first playback; after that, setUserVisibleHint, onPause and onResume start and stop the
 * media as the page is shown, hidden or paused. Praise and share events go through OkHttpManager
 * to the base URL held in task, and images inside the HTML text are fetched on worker threads and
 * handed back to the main thread through handler.
 */
package com.sybelia.model_hn.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.bean.PraiseBean;
import com.sybelia.model_hn.bean.TaskVideoBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VideoFragmentResult extends BaseVideoFragment {
    /**
     * Holds the bean's is_praise value as a string; only "1" switches the heart icon on at start.
     */
    private String praise;
    /**
     * Only task gets the "" initializer; url stays null until initView copies it from the bean.
     */
    private String url,task ="";
    /**
     * Argument key under which the caller stores the serializable ReadingVideoListBean.
     */
    public static final String BEAN = "BEAN";
    private VideoView mVideoView;
    private ImageView share_iv;
    private ImageView dianzan;
    private ImageView back_btn;
    private ImageView userImage;
    private String user_name_stu;
    private int user_id_stu;
    private TaskVideoBean.DataBean.ReadingVideoListBean bean;
    private ImageView mBigPlayBtn;
    private String video_ids;
    /**
     * Playback position in milliseconds saved by onPause for type 1 and restored by onResume; it
     * starts at 0.
     */
    private int currpotison =0;
    private String article_namer_tx;
    private String content_tx;
    private String school_name_tx;
    private ImageView iv_head_border;
    private TextView gzl_num;
    private TextView user_source;
    private TextView article_name,stem;
    private ImageView img,img_audio;
    /**
     * Media kind read from the bean: 1 plays mVideoView, 2 plays url through musicPlayer with
     * img_audio shown, and 3 loads url into img with Glide.
     */
    private int type;
    private MediaPlayer musicPlayer;
    /**
     * Keeps only the most recently decoded inline image from handler; onDestroy drops it.
     */
    private Bitmap bitmap;
    /**
     * Lets loadData run its start-up playback branch once, so later calls only reset the video
     * source.
     */
    private boolean isfirst = true;

    /**
     * Maps each platform's toString() to a share code (WEIXIN "1", WEIXIN_CIRCLE "2", QZONE "3",
     * WXWORK "6", anything else "4") and reports it with PostShare, but only if the matching
     * client app is installed; QZONE and the fallback branch check the QQ install.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (platform.toString().equals("WEIXIN")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    return;
                }
                PostShare("1");
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    return;
                }
                PostShare("2");
            } else if (platform.toString().equals("QZONE")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    return;
                }
                PostShare("3");
            } else if (platform.toString().equals("WXWORK")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WXWORK)) {
                    return;
                }
                PostShare("6");
            } else {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    return;
                }
                PostShare("4");
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN and WXWORK successes show no toast; the other platforms do.
            if (platform.toString().equals("WEIXIN")) {
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                Toast.makeText(getActivity(), "朋友圈分享成功了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("QZONE")) {
                Toast.makeText(getActivity(), "QQ空间分享成功了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("WXWORK")) {
            }else {
                Toast.makeText(getActivity(), platform + "分享成功了", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If the client is missing, only the install prompt is shown and the method returns
            // before PostShare and before t is logged; otherwise the share code is still posted,
            // followed by a failure toast (none for WXWORK).
            if (platform.toString().equals("WEIXIN")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(getActivity(), "请您先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostShare("1");
                Toast.makeText(getActivity(), "微信分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("WEIXIN_CIRCLE")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(getActivity(), "请您先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostShare("2");
                Toast.makeText(getActivity(), "朋友圈分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("QZONE")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(getActivity(), "请您先安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostShare("3");
                Toast.makeText(getActivity(), "QQ空间分享失败了", Toast.LENGTH_SHORT).show();
            } else if (platform.toString().equals("WXWORK")) {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WXWORK)) {
                    Toast.makeText(getActivity(), "请您先安装企业微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostShare("6");
            } else {
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                    Toast.makeText(getActivity(), "请您先安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }
                PostShare("4");
                Toast.makeText(getActivity(), platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }
            if (t != null) {
                LogUtils.showLog("t.getMessage():"+t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.my_video_play;
    }

    /**
     * Requires arguments carrying a bean under BEAN: url, praise, video_ids and the author fields
     * are read from it right after the null check on the arguments.
     */
    @Override
    protected void initView() {

        if (getArguments() != null) {
            bean = (TaskVideoBean.DataBean.ReadingVideoListBean) getArguments().getSerializable(BEAN);
            article_namer_tx = getArguments().getString("article_namer");
            content_tx = getArguments().getString("content");
            school_name_tx = getArguments().getString("school_name");
        }

        url = bean .getUrl();
        praise = ""+bean.getIs_praise();
        video_ids = ""+bean.getId();
        user_name_stu = bean.getUser_name();
        type = bean.getType();
        user_id_stu = bean.getUser_id();
        // Base URL for the praise and share requests, taken from preferences with a fallback
        // value.
        task = PreferencesManager.getInstance().getString("Base_url_extra", "https://api.example");
        mBigPlayBtn = (ImageView) rootView.findViewById(R.id.big_play_button);
        mVideoView = (VideoView) rootView.findViewById(R.id.video_view);
        share_iv = (ImageView) rootView.findViewById(R.id.share_iv);
        dianzan = (ImageView) rootView.findViewById(R.id.dianzan);
        userImage = (ImageView) rootView.findViewById(R.id.userImage);
        gzl_num = (TextView) rootView.findViewById(R.id.gzl_num);
        user_source = (TextView) rootView.findViewById(R.id.user_source);
        article_name = (TextView) rootView.findViewById(R.id.article_name);
        stem = (TextView) rootView.findViewById(R.id.stem);
        img = (ImageView) rootView.findViewById(R.id.img);
        img_audio = (ImageView) rootView.findViewById(R.id.img_audio);
        iv_head_border = (ImageView) rootView.findViewById(R.id.iv_head_border);

        if(praise.equals("1")){
            dianzan.setImageResource(R.drawable.hongxin);
        }

        RelativeLayout layout1 = (RelativeLayout) rootView.findViewById(R.id.layout_video);
        // The big play button is never shown; playback is started from code instead.
        mBigPlayBtn.setVisibility(View.GONE);


        Glide.with(getActivity()).load(Util.buildGlideUrl(bean.getUser_portrait()))
                .dontAnimate()
                .placeholder(R.drawable.student_icon)
                .into(userImage);

        article_name.setText(article_namer_tx);
        gzl_num.setText(""+bean.getNumber());
        // Null content skips SetText, so stem keeps its layout text.
        if (content_tx!=null){
            SetText(content_tx);
        }

        user_source.setText(bean.getUser_name()+"："+school_name_tx);
        // Makes the video restart on its own when it ends; the same looping is set for audio in
        // initAudio.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //设置循环播放
                mediaPlayer.setLooping(true);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        // The share link embeds the item, its type and author, e.g. video_ids "42", type 1,
        // user_id_stu 7 gives
        // ...?object_id=42&share_from=2&src_type=1&user_id=7&from_flag=1&platform=1 after the
        // vue_hd prefix.
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = article_name.getText().toString().trim();

                String vue_hd = PreferencesManager.getInstance().getString("vue_hd", "https://hd.example");
                String share_url = vue_hd+"/#/share/video?object_id="+video_ids+"&share_from=2&src_type="+type+"&user_id="+user_id_stu+"&from_flag=1&platform=1";
                String share_title = "学习乐园，提升语文成绩的好帮手！";
                String share_content = "【学习乐园】"+user_name_stu+"同学的视频，快来看吧！";

                // ShareWeb takes (url, describe, title), so share_title becomes the card's
                // description and share_content its title.
                ShareWeb(share_url,share_title,share_content);
            }
        });

        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPraise();
            }
        });
    }

    /**
     * The guard keeps calls made before initView has bound the views, or after onDestroy has
     * cleared mVideoView, from touching the player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mVideoView == null) {
            return;
        }

        if (isVisibleToUser) {
            visibles();
        } else {
            hiddle();
        }

    }

    /**
     * Hides and pauses video, hides the image and stops audio; a stopped musicPlayer is reused
     * later because playAudio resets it before giving it a new source.
     */
    public void hiddle(){
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
            mVideoView.pause();
        }
        img.setVisibility(View.GONE);
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * Restarts the item from the beginning each time the page becomes visible: video seeks to 0,
     * audio is reset and prepared again, and the image is reloaded only while the fragment is
     * attached.
     */
    public void visibles(){
        if(type ==1){
            mVideoView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            img_audio.setVisibility(View.GONE);
            mVideoView.seekTo(0);
            mVideoView.start();
        }else if(type == 2) {
            mVideoView.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            img_audio.setVisibility(View.VISIBLE);
            initAudio();
            playAudio(url);
            img_audio.setImageResource(R.drawable.music);
        }else if(type == 3){
            mVideoView.setVisibility(View.GONE);
            img_audio.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                Glide.with(getActivity())
                        .load(url)
                        .dontAnimate()
                        .into(img);
            }
        }
    }

    /**
     * The Referer header is sent with every video request; the source is set for all types, even
     * when type is not 1 and the video view stays hidden.
     */
    @Override
    protected void loadData() throws IOException {
        Uri uriPath = Uri.parse(url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://task.example");
        mVideoView.setVideoURI(uriPath,headers);
        if (isfirst) {
            isfirst = false;
            // Same branch as visibles, run only on the first call.
            if(type ==1){
                mVideoView.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                img_audio.setVisibility(View.GONE);
                mVideoView.seekTo(0);
                mVideoView.start();
            }else if(type == 2) {
                mVideoView.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                img_audio.setVisibility(View.VISIBLE);
                initAudio();
                playAudio(url);
                img_audio.setImageResource(R.drawable.music);
            }else if(type == 3){
                mVideoView.setVisibility(View.GONE);
                img_audio.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(url)
                            .dontAnimate()
                            .into(img);
                }
            }
        }
    }

    /**
     * Sends a GET with the video id, and the server's reply decides the heart icon: status 1 shows
     * hongxin, anything else baixin, and the count is replaced by the server's number. The local
     * praise field is not updated.
     */
    private void setPraise() {
        OkHttpManager.getInstance().getRequest(getActivity(),task+"/chinese/check/reading/qnyd/video/praise?video_id="+video_ids,new LoadCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                PraiseBean praiseBean = new Gson().fromJson(s, PraiseBean.class);
                if(praiseBean.getData().getStatus() ==1){
                    dianzan.setImageResource(R.drawable.hongxin);
                }else{
                    dianzan.setImageResource(R.drawable.baixin);
                }
                gzl_num.setText(""+praiseBean.getData().getNumber());

            }

            @Override
            protected void onError(Call call, int errcode, Exception e) {
                super.onError(call, errcode, e);

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Also runs on the first resume, when currpotison is still 0; type 3 has nothing to resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(type ==1){
            if (mVideoView != null) {
                mVideoView.seekTo(currpotison);
                mVideoView.start();
            }
        }else if(type ==2){
            if (musicPlayer != null) {
                musicPlayer.start();
            }
        }
    }

    /**
     * Saves the video position after pausing so onResume can seek back to it; audio is only
     * paused, since MediaPlayer keeps its own position.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(type ==1){
            if (mVideoView != null) {
                mVideoView.pause();
                currpotison =  mVideoView.getCurrentPosition();
            }
        }else if(type ==2){
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
        }
    }

    /**
     * Clearing mVideoView makes setUserVisibleHint return early afterwards, and removing the
     * handler's queued messages stops queued image results from updating stem.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        bitmap = null;
    }
    /**
     * Empty arguments are replaced by fixed defaults, and full-width commas in the URL become
     * ASCII commas before the web card is built with the app logo as thumbnail. The board offers
     * the five platforms in the listed order, and results come back through umShareListener.
     */
    private void ShareWeb(String web_url, String describe, String title) {
        if (TextUtils.isEmpty(web_url)){
            web_url = "http://www.example";
        }
        if (TextUtils.isEmpty(describe)){
            describe = "学习乐园分享";
        }
        if (TextUtils.isEmpty(title)){
            title = "学习乐园";
        }
        ShareBoardConfig config =new ShareBoardConfig();
        config.setCancelButtonText("取消");
        config.setTitleText("分享到");
        config.setIndicatorVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);

        UMImage umImage = new UMImage(getActivity(), R.drawable.app_logo);
        web_url =  web_url.replace("，",",");
        UMWeb web = new UMWeb(web_url);
        web.setThumb(umImage);
        web.setDescription(describe);
        web.setTitle(title);
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK)
                .setCallback(umShareListener)
                .open(config);
    }

    /**
     * Creates the player only once but sets the prepared listener on each call; the listener
     * starts looped playback when the asynchronous prepare started in playAudio finishes.
     */
    private void initAudio(){
        if (musicPlayer == null)
        {
            musicPlayer = new MediaPlayer();
        }

        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
    }

    /**
     * initAudio must run first, or musicPlayer is null. reset returns a reused player to the idle
     * state, which setDataSource needs; if setDataSource throws IOException, prepareAsync is
     * skipped and no sound plays.
     */
    private void playAudio(String url)
    {
        try
        {
            Uri uriPath = Uri.parse(url);
            musicPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://task.example");
            musicPlayer.setDataSource(getActivity(), uriPath,headers);
            musicPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Html.fromHtml calls the ImageGetter once for each img tag while parsing, on this thread;
     * each call returns at once with a placeholder and starts its own download thread.
     */
    public void SetText(String content ) {
        if (!content.isEmpty()){
            stem.setText(Html.fromHtml(content , new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {

                    //设置默认背景图片，防止在匹配不到src的时候从未设置过
                    final LevelListDrawable mDrawable = new LevelListDrawable();
                    // Level 0 is a 200 by 200 placeholder, so the text can lay out before the real
                    // bitmap arrives; if a download or decode fails, the placeholder stays.
                    mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                    mDrawable.setBounds(0, 0, 200, 200);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                //加载网络图片
                                InputStream is = new URL(source).openStream();
                                Bitmap bitmap;
                                // The finally block closes the stream even if decoding throws.
                                try {
                                    bitmap = BitmapFactory.decodeStream(is);
                                } finally {
                                    is.close();
                                }
                                //切换到主线程
                                Message message = handler.obtainMessage();
                                message.what=1234;
                                message.obj=new Object[]{mDrawable, bitmap};
                                handler.sendMessage(message);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                    // Each img tag in the content gets its own drawable; its bitmap becomes level 1.
                    return mDrawable;
                }
            } , null ) );
        }
    }

    /**
     * No looper is passed, so messages run on the thread that created the fragment, which lets
     * handleMessage touch stem and the drawables safely for the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public  void  handleMessage(Message msg){
            switch (msg.what){
                case 1234:
                    Object[] r = (Object[]) msg.obj;
                    bitmap = (Bitmap) r[1];
                    // the downloaded data may not decode into an image
                    if (bitmap == null) {
                        break;
                    }
                    LevelListDrawable mDrawable = (LevelListDrawable) r[0];
                    BitmapDrawable drawable=new BitmapDrawable(null,bitmap);
                    // Adds the bitmap as level 1, sizes the drawable to the bitmap's pixels (for
                    // example 640 by 360 in place of 200 by 200), then selects that level.
                    mDrawable.addLevel(1, 1, drawable);
                    mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mDrawable.setLevel(1);
                    // Setting the same text again makes the TextView lay out once more with the
                    // drawable's new bounds.
                    CharSequence t = stem.getText();
                    stem.setText(t);
                    stem.invalidate();

                    break;
            }
        }
    };

    /**
     * Posts a form with share_from "2", the platform code and the item id; the reply body is not
     * read.
     */
    private void PostShare(String share_type) {
        Map<String, String> map = new HashMap<>();
        map.put("share_from", "2");
        map.put("share_type", share_type);
        map.put("object_id", video_ids);


        OkHttpManager.getInstance().postRequest(getActivity(), task + "/chinese/check/reading/qnyd/share", new LoadCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                Gson gson = new Gson();

            }
            @Override
            protected void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }
        }, map);
    }

}
