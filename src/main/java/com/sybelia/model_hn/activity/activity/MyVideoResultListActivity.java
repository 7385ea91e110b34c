/*
 * Lists the videos submitted for one reading question in a three-column grid with pull-to-refresh
 * and paging. initView reads the intent extras and parses the "shuzu" extra into MyVideoInfoBean
 * entries. It then takes the question id, ask id and type from the first entry, creates
 * MyvideoResuleAdapter over the shared listBeans and requests page 1. initData wires refresh and
 * load-more, which both call GetData with those same ids. Each reply appends its videos to
 * listBeans, updates the count and school labels and renders the question's HTML through SetText,
 * whose inline images are downloaded on worker threads and swapped in by the main-thread handler.
 */
package com.sybelia.model_hn.activity.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.MyvideoResuleAdapter;
import com.sybelia.model_hn.bean.MyVideoInfoBean;
import com.sybelia.model_hn.bean.TaskVideoBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyVideoResultListActivity extends BaseActivity {

    private ImageView back_btn;
    private RecyclerView recyclerView;
    /**
     * Page last requested: refresh resets it to 1 and load-more increments it. GetData's parameter
     * of the same name shadows this field.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private String class_id;
    private MyvideoResuleAdapter myvideoAdapter;
    /**
     * Shared with the adapter, which receives this same list. It is cleared and appended to in
     * place, never reassigned, so notifyDataSetChanged sees every change.
     */
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> listBeans = new ArrayList<>();
    private String article_id;
    private String question_id;
    private LinearLayout empty_view;
    private String ask_id;
    private String type;
    private RelativeLayout rl;
    private String article_namer;
    private String school_name;
    private String content;
    /**
     * Raw "shuzu" intent extra: JSON array text in which '&' and '-' are turned into commas before
     * parsing.
     */
    private String shuzu;
    /**
     * Screen width in pixels, handed to the adapter when it is created.
     */
    private int width;
    private List<String> stringList;
    private TextView num;
    private TextView question_content;
    private TextView question_text;
    private TextView user_class;
    private LinearLayout xiala;
    private TextView xiaotiandian;
    private String stu_name;
    private String stu_classname;
    private TextView ask_content;
    /**
     * Entries parsed from shuzu; only the first one supplies the question id, ask id and type that
     * every request sends.
     */
    private List<MyVideoInfoBean> list;
    private String json_str;
    private ImageView iv_down;
    private ListPopupWindow listPopupWindow;

    @Override
    public int setLayoutId() {
        return R.layout.activity_my_video_result;
    }

    @Override
    public void initView() {
        ask_content = findViewById(R.id.ask_content);
        empty_view = findViewById(R.id.empty_view);
        question_text = findViewById(R.id.question_text);
        rl = findViewById(R.id.rl);
        refreshLayout = findViewById(R.id.smt_ref);
        back_btn = findViewById(R.id.back_btn);
        num = findViewById(R.id.num);
        question_content = findViewById(R.id.question_content);
        recyclerView = findViewById(R.id.recycle);
        user_class = findViewById(R.id.user_class);
        xiala = findViewById(R.id.xiala);
        xiaotiandian = findViewById(R.id.xiaotiandian);
        iv_down = findViewById(R.id.iv_down);
        //网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The first argument, 3, matches the grid's span count.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 1, true));
        stu_name = getIntent().getStringExtra("stu_name");
        stu_classname = getIntent().getStringExtra("stu_classname");
        // Shown from the intent until the first reply overwrites it with the school name.
        user_class.setText("来自：" + stu_classname);
        width = Util.getScreenWidth(this);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoResultListActivity.this.finish();
            }
        });
        if (getIntent() != null) {
            article_id = getIntent().getStringExtra("article_id");
            class_id = getIntent().getStringExtra("class_id");
            shuzu = getIntent().getStringExtra("shuzu");
        }
        // Example: shuzu `[{"type":2&"ask_id":"7"}]` becomes `[{"type":2,"ask_id":"7"}]`, which
        // fastjson then parses into one MyVideoInfoBean.
        json_str = shuzu.replace("&", ",");
        json_str = json_str.replace("-", ",");
        list = JSONObject.parseArray(json_str, MyVideoInfoBean.class);
        if (list != null && list.size() > 0) {
            // The first entry's type picks the tier label: 1 gives the snack label, 2 gives S, 3
            // gives SS and 4 gives SSS. Any other value leaves the label as laid out.
            int type = list.get(0).getType();
            if (type == 1) {
                xiaotiandian.setText("阅读小甜点");
            } else if (type == 2) {
                xiaotiandian.setText("S级");
            } else if (type == 3) {
                xiaotiandian.setText("SS级");
            }
            if (type == 4) {
                xiaotiandian.setText("SSS级");
            }
        }

        // Lets load-more fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        // Makes sure the grid starts empty before page 1's results are appended.
        listBeans.clear();
        question_id = list.get(0).getQuestion_id();
        ask_id = list.get(0).getAsk_id();
        type = list.get(0).getType() + "";
        // Requests page 1 with the ids from the first parsed entry. The adapter created next
        // shares listBeans, so the videos the reply appends show up in it.
        GetData(1, question_id, ask_id, type);
        myvideoAdapter = new MyvideoResuleAdapter(this, listBeans, width);
        recyclerView.setAdapter(myvideoAdapter);
        // Passes the same class, article, question, type and ask ids that GetData sends.
        myvideoAdapter.SetId(class_id + "", article_id, question_id, type, ask_id);
    }


    /**
     * Registers the refresh and load-more handlers. Both use myvideoAdapter and the ids set in
     * initView, so they depend on initView having run first.
     */
    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and empties the grid before the new page arrives, so
                // old items are not mixed with the reloaded ones.
                page = 1;
                listBeans.clear();
                myvideoAdapter.notifyDataSetChanged();
                GetData(page, question_id, ask_id, type);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page advances before the request and is rolled back in onError if the request fails.
                page++;
                GetData(page, question_id, ask_id, type);
            }
        });
        final ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);
    }

    /**
     * Posts a request for one page with page_num plus the article, question, ask, type and class
     * ids, and handles the reply in the callback below. Results are appended, never replaced, so
     * callers that want a fresh list must clear listBeans first, as refresh does.
     */
    public void GetData(final int page, String question_id, String ask_id, String type) {
        Map map = new HashMap<>();
        map.put("page_num", page + "");
        map.put("article_id", article_id);
        map.put("question_id", question_id);
        map.put("ask_id", ask_id);
        map.put("type", type);
        map.put("unit_class_id", class_id);
        OkHttpManager.getInstance().postRequest(this, Base_url_extra + "/chinese/check/reading/qnyd/video/list", new LoadCallBack<String>(MyVideoResultListActivity.this) {
            @Override
            protected void onSuccess(Call call, Response response, String bean) throws IOException {

                Gson gson = new Gson();
                TaskVideoBean taskVideoBean = gson.fromJson(bean, TaskVideoBean.class);
                // The article name, the combined content and the school name go to the adapter on
                // every reply. The content is the question content followed directly by the ask
                // content, e.g. "A" and "B" give "AB".
                article_namer = taskVideoBean.getData().getArticle_namer();
                school_name = taskVideoBean.getData().getSchool_name();
                content = taskVideoBean.getData().getQuestion_data().getContent() + taskVideoBean.getData().getQuestion_data().getAsk_content();
                myvideoAdapter.SetContent(article_namer, content, school_name);
                // Stops whichever indicator started this request; a plain GetData call from
                // initView has neither active, so nothing is stopped then.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
                List<TaskVideoBean.DataBean.ReadingVideoListBean> listBeans1 = taskVideoBean.getData().getReading_video_list();
                // A non-empty page is appended to the pages already loaded and brings the grid
                // back into view.
                if (listBeans1 != null && listBeans1.size() > 0) {
                    empty_view.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    listBeans.addAll(listBeans1);
                    myvideoAdapter.notifyDataSetChanged();
                } else {
                    // An empty page shows the empty view only when nothing has been loaded. For
                    // example, page 3 returning no videos after pages 1 and 2 keeps those two
                    // pages on screen.
                    if (listBeans.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                    }

                }
                // The count is taken from the reply's video_num, not from listBeans.size().
                num.setText("作品" + taskVideoBean.getData().getVideo_num());
                // Replaces the class name shown from the intent with the school name from the
                // reply.
                user_class.setText("来自：" + taskVideoBean.getData().getSchool_name());


                // Re-renders the question title, content and ask content on every reply, including
                // reloads of later pages.
                SetText(taskVideoBean);
            }

            @Override
            protected void onError(Call call, int response, Exception e) {
                super.onError(call, response, e);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    // The callback's page parameter shadows the field, so the field is reached
                    // through the outer instance. Example: load-more raises page to 2, the request
                    // fails, and page drops back to 1, so the next load-more asks for page 2
                    // again. A failed refresh needs no rollback because page is already 1.
                    MyVideoResultListActivity.this.page--;
                    refreshLayout.finishLoadmore();
                }
            }
        }, map);


    }

    /**
     * Last bitmap handled by the handler; each image message overwrites it, and onDestroy clears
     * it.
     */
    private Bitmap bitmap;

    /**
     * Renders the title, content and ask content as HTML. Each inline image gets its own LevelListDrawable:
     * level 0 holds a 200x200 launcher placeholder and level 1 holds the downloaded bitmap.
     */
    public void SetText(TaskVideoBean taskVideoBean) {
        //设置显示内容
        if (!TextUtils.isEmpty(taskVideoBean.getData().getQuestion_data().getQuestion_title())) {
            // The title view is shown only when the title text is non-empty; otherwise it is
            // hidden below.
            question_text.setVisibility(View.VISIBLE);
            question_text.setText(Html.fromHtml(taskVideoBean.getData().getQuestion_data().getQuestion_title(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {


                    // Html.fromHtml asks for each image synchronously, so the download runs on a
                    // new thread. This image's own drawable is returned at once as the placeholder.
                    final LevelListDrawable mDrawable = new LevelListDrawable();
                    // A new LevelListDrawable starts at level 0, so the launcher placeholder is
                    // what shows first.
                    mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                    // The placeholder occupies a 200x200 box until the real bitmap arrives and the
                    // handler resizes the bounds.
                    mDrawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any failure here, such as a bad URL, a network error or a read
                                // error, is printed and no message is sent, so the placeholder
                                // stays.
                                URL url = new URL(source);
                                InputStream in = url.openStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                // Tag 1233 routes the result to question_text in the handler. The
                                // drawable travels with its bitmap because each image has its own
                                // drawable.
                                Message message = handler.obtainMessage();
                                message.what = 1233;
                                message.obj = new Object[]{mDrawable, bitmap};
                                // Hands the result to the main thread, since the views may only be
                                // changed there.
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    return mDrawable;
                }
            }, null));
        } else {
            question_text.setVisibility(View.GONE);
        }
        // Same placeholder-and-worker-thread scheme as the title; tag 1234 routes these images to
        // question_content.
        if (!taskVideoBean.getData().getQuestion_data().getContent().isEmpty()) {
            question_content.setVisibility(View.VISIBLE);
            question_content.setText(Html.fromHtml(taskVideoBean.getData().getQuestion_data().getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {


                    final LevelListDrawable mDrawable = new LevelListDrawable();
                    mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                    mDrawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(source);
                                InputStream in = url.openStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                Message message = handler.obtainMessage();
                                message.what = 1234;
                                message.obj = new Object[]{mDrawable, bitmap};
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    return mDrawable;
                }
            }, null));
        } else {
            question_content.setVisibility(View.GONE);
        }
        // Same scheme again; tag 1235 routes these images to ask_content.
        if (!taskVideoBean.getData().getQuestion_data().getAsk_content().isEmpty()) {
            ask_content.setVisibility(View.VISIBLE);
            ask_content.setText(Html.fromHtml(taskVideoBean.getData().getQuestion_data().getAsk_content(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {


                    final LevelListDrawable mDrawable = new LevelListDrawable();
                    mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                    mDrawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(source);
                                InputStream in = url.openStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                Message message = handler.obtainMessage();
                                message.what = 1235;
                                message.obj = new Object[]{mDrawable, bitmap};
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    return mDrawable;
                }
            }, null));
        } else {
            ask_content.setVisibility(View.GONE);
        }


    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so its messages are handled on the main thread where the TextViews may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1233:
                    Object[] r1 = (Object[]) msg.obj;
                    bitmap = (Bitmap) r1[1];
                    // A null bitmap means decoding produced nothing, so the placeholder is left in
                    // place.
                    if (bitmap == null) {
                        break;
                    }
                    LevelListDrawable d1 = (LevelListDrawable) r1[0];

                    BitmapDrawable bd = new BitmapDrawable(null, bitmap);
                    // Adds the downloaded image as level 1 alongside the level 0 placeholder.
                    d1.addLevel(1, 1, bd);

                    // The bounds grow to the bitmap's pixel size; for example, a 640x320 image
                    // replaces the 200x200 box.
                    d1.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Switching to level 1 makes the drawable show the bitmap instead of the
                    // placeholder.
                    d1.setLevel(1);
                    CharSequence t1 = question_text.getText();
                    // Setting the same text again makes the TextView lay its content out anew with
                    // the larger image; invalidate alone would only redraw at the old size.
                    question_text.setText(t1);
                    question_text.invalidate();
                    break;
                // Same steps as above, applied to question_content.
                case 1234:
                    Object[] r2 = (Object[]) msg.obj;
                    bitmap = (Bitmap) r2[1];
                    if (bitmap == null) {
                        break;
                    }
                    LevelListDrawable d2 = (LevelListDrawable) r2[0];

                    BitmapDrawable bd2 = new BitmapDrawable(null, bitmap);
                    d2.addLevel(1, 1, bd2);

                    d2.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d2.setLevel(1);
                    CharSequence t2 = question_content.getText();
                    question_content.setText(t2);
                    question_content.invalidate();
                    break;
                // Same steps as above, applied to ask_content.
                case 1235:
                    Object[] r3 = (Object[]) msg.obj;
                    bitmap = (Bitmap) r3[1];
                    if (bitmap == null) {
                        break;
                    }
                    LevelListDrawable d3 = (LevelListDrawable) r3[0];

                    BitmapDrawable bd3 = new BitmapDrawable(null, bitmap);
                    d3.addLevel(1, 1, bd3);

                    d3.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d3.setLevel(1);
                    CharSequence t3 = ask_content.getText();
                    ask_content.setText(t3);
                    ask_content.invalidate();
                    break;
            }
        }
    };

    /**
     * Row adapter for a dropdown of parsed entries: each row shows the tier label for its type and
     * a divider view below it.
     */
    public class PopupWindowAdapter extends BaseAdapter {
        private List<MyVideoInfoBean> types;
        private LayoutInflater inflater;
        private Context context;

        PopupWindowAdapter(Context context, List<MyVideoInfoBean> types) {
            this.context = context;
            this.types = types;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_pop_video_item, null);
                holder.tvtype = convertView.findViewById(R.id.tv_type);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The same type-to-label mapping as the header in initView; other type values keep the
            // previous text of a reused row.
            if (types.get(position).getType() == 1) {
                holder.tvtype.setText("阅读小甜点");
            } else if (types.get(position).getType() == 2) {
                holder.tvtype.setText("S级");
            } else if (types.get(position).getType() == 3) {
                holder.tvtype.setText("SS级");
            } else if (types.get(position).getType() == 4) {
                holder.tvtype.setText("SSS级");
            }
            // The row at the last index of the activity's list hides its divider; every other row
            // shows it, so a reused row gets its visibility reset either way.
            if (position == list.size() - 1) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvtype;
            View view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any image messages still queued, so the handler does not change views once the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        bitmap = null;
    }
}
