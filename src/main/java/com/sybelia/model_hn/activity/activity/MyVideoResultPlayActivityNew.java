/*
 * Shows a full-screen vertical pager of reading videos that the launching Intent passes in,
 * opening at the given position, and fetches further pages from the server when scrolling stops on
 * the last item. initView reads the list and the query keys from the Intent, builds the adapter
 * and adds a page-change listener. That listener calls GetData, which posts the stored keys with
 * the current page number and appends any returned videos to the same list the adapter shows. The
 * loading flag and the staues field are shared by the listener and the network callbacks: loading
 * blocks a second request while one is pending, and staues of 0 turns requests into a notice.
 */
package com.sybelia.model_hn.activity.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.VerticalViewPagerAdapterResult;
import com.sybelia.model_hn.bean.TaskVideoBean;
import com.sybelia.model_hn.view.VerticalViewPager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyVideoResultPlayActivityNew extends BaseActivity implements View.OnClickListener {

    private List<TaskVideoBean.DataBean.ReadingVideoListBean>bean;
    private int positions;
    private VerticalViewPagerAdapterResult pagerAdapter;
    VerticalViewPager vvpBackPlay;
    private int point;
    private ImageView back_btn;
    /**
     * Overwritten by the Intent extra, which defaults to 1. It is raised before each fetch, reset
     * from the last item's page_num on success and lowered again on failure.
     */
    private int page = 0;
    //状态是否为0，0表示取不到数据了0，1继续取
    private int staues =1;
    /**
     * True while a next-page request is pending, so repeated idle states on the last item do not
     * send duplicate requests.
     */
    private boolean loading;
    //详情key参数
    private String content;
    private String ask_id;
    private String article_namer;
    private String school_name;
    private String article_id;
    private String class_id;
    private String question_id;
    private String type;
    @Override
    public int setLayoutId() {
        // Android requires requestWindowFeature to be called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.my_video_play_result;
    }

    @Override
    public void initView() {
        back_btn =(ImageView) findViewById(R.id.back_btn);
        vvpBackPlay = (VerticalViewPager)findViewById(R.id.vvp_back_play);
        if ((getIntent() != null)) {
            // This list object is handed to the adapter and later extended in place by GetData, so
            // both work on the same data.
            bean = (List<TaskVideoBean.DataBean.ReadingVideoListBean>)getIntent().getSerializableExtra("bean");
            positions = getIntent().getIntExtra("position",0);
            page = getIntent().getIntExtra("page",1);
            article_namer= getIntent().getStringExtra("article_namer");
            school_name= getIntent().getStringExtra("school_name");
            content= getIntent().getStringExtra("content");
            article_id= getIntent().getStringExtra("article_id");
            class_id= getIntent().getStringExtra("class_id");
            question_id= getIntent().getStringExtra("question_id");
            type= getIntent().getStringExtra("type");
            ask_id= getIntent().getStringExtra("ask_id");

        }
        pagerAdapter=new VerticalViewPagerAdapterResult(getSupportFragmentManager(),article_namer,content,school_name);
        vvpBackPlay.setVertical(true);
        // Keeps up to 10 pages on each side of the current one alive, so nearby videos are not
        // recreated while paging.
        vvpBackPlay.setOffscreenPageLimit(10);
        pagerAdapter.setUrlList(bean);
        vvpBackPlay.setAdapter(pagerAdapter);
        vvpBackPlay.setCurrentItem(positions);
        vvpBackPlay.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.showLog("onPageScrolled"+position);
                // Records the index of the page at the leading edge of the scroll, so once
                // scrolling settles it equals the current item.
                point = position;
            }
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is the idle scroll state, so the check below runs only after a swipe has
                // settled.
                if(state == 0){
                    LogUtils.showLog("onPageScrollStateChanged"+point+"----page="+page);
                    //point是当前循环到的位置
                    if(point==bean.size()-1){
                        if(staues==0){
                           showShortToast("数据加载完成");
                        }else if(!loading){
                            loading = true;
                            // Raised before the request so that GetData asks for the next page,
                            // for example 1 becomes 2 and "2" is sent as page_num.
                            page++;
                            GetData("加");
                        }

                    }
                }

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void GetData(final String flag) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num", ""+page);
        map.put("article_id", article_id);
        map.put("question_id", question_id);
        map.put("type", type);
        map.put("unit_class_id", class_id);
        map.put("ask_id", ask_id);
        OkHttpManager.getInstance().postRequest(this, Base_url_extra + "/chinese/check/reading/qnyd/video/list", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws IOException {
                loading = false;
                TaskVideoBean bean1 = new Gson().fromJson(s, TaskVideoBean.class);
                // An empty result only shows a notice. staues and page keep their current values,
                // so a later idle on the last item sends another request.
                if (bean1.getData().getReading_video_list().size() == 0) {
                    showShortToast("没数据了");
                } else {
                    // The next page's works are appended, and the page counter is read from the
                    // last of them.
                    bean.addAll(bean1.getData().getReading_video_list());
                    //此处进行分页赋值
                    page = bean.get(bean.size() - 1).getPage_num();
                    // The adapter is given the same, now longer, list and then notified, so the
                    // appended videos become pages.
                    pagerAdapter.setUrlList(bean);
                    pagerAdapter.notifyDataSetChanged();
                    if (flag.equals("加")){
                        // Moves to the first appended video. If the last old item was index 9, the
                        // pager goes to index 10.
                        vvpBackPlay.setCurrentItem(point+1);
                    }
                    //查看数据是否加载完整
                    staues = bean1.getData().getState();
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                super.onError(call, errorCode, e);
                // Clears the flag so that the next idle on the last item can retry. The page
                // rollback below makes that retry ask for the same page number.
                loading = false;
                if (flag.equals("加")) {
                    page--;
                }
            }
        },map);

    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on this view are consumed with no action.
            case R.id.layout_video:
                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Umeng share SDK, which needs it to finish share callbacks
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
