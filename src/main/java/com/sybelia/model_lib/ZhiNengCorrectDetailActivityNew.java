/*
 * Shows one student's corrected pages as zoomable images and pages through the list of image URLs
 * fetched from the server. initView reads the intent extras and sets the title from unit_name and
 * username. It also wires the back, previous and next buttons. onResume then calls checkResult,
 * which posts cids, sid and user_id and stores the returned URL list in imgs_list. img_flag is the
 * current position in imgs_list and is shared by the buttons and the fetch callback. The buttons
 * depend on imgs_list having been filled by a successful response.
 */
package com.sybelia.model_lib;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ZhiNengImgBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.StatusBarUtils.StatusBarUtils;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.view.PinchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ZhiNengCorrectDetailActivityNew extends BaseActivity {
    private int cid;

    private ZhiNengImgBean questionResultBean;
    private int sid;
    private PinchImageView stu_img;
    private String cids;
    private int user_id;
    private String username;
    private TextView tvName;
    private String unit_name;
    private ImageView left_bt,right_bt;
    private TextView page;
    private ArrayList<String> imgs_list;
    /**
     * Zero-based index into imgs_list of the image on screen, and the label shows it plus one, so
     * index 0 reads as page 1. It is kept across the refetch on each resume, so the viewer stays
     * on the same page.
     */
    private int img_flag=0;
    private LinearLayout ln;
    @Override
    public int setLayoutId() {
        return R.layout.activity_correct_detail;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        tvName=findViewById(R.id.tv_name);
        stu_img=findViewById(R.id.stu_img);
        left_bt=findViewById(R.id.left_bt);
        right_bt=findViewById(R.id.right_bt);
        page=findViewById(R.id.page);
        ln=findViewById(R.id.ln);
        LinearLayout layout1 = findViewById(R.id.back);
        // cid is read here, but checkResult sends only cids, sid and user_id.
        cid = getIntent().getIntExtra("cid", 0);
        cids = getIntent().getStringExtra("cids");
        user_id = getIntent().getIntExtra("user_id", 0);
        sid = getIntent().getIntExtra("sid", 0);
        username = getIntent().getStringExtra("username");
        unit_name=getIntent().getStringExtra("unit_name");
        tvName.setText(unit_name +" " + username);

        layout1.setOnClickListener(v -> finish());
        left_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at index 0, and pressing previous there only shows the first-page toast
                // instead of moving.
                if (img_flag>0){
                    img_flag--;
                    Glide.with(ZhiNengCorrectDetailActivityNew.this).load(imgs_list.get(img_flag)).skipMemoryCache(false).into(stu_img);
                    page.setText("第"+(img_flag+1)+"页");
                }else {
                    ToastUtils.showToast(ZhiNengCorrectDetailActivityNew.this,"当前是第一页");
                }
            }
        });

        right_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is size minus one. With three images the index can reach 2, and
                // pressing next at 2 shows the last-page toast.
                if (img_flag<imgs_list.size()-1){
                    img_flag++;
                    Glide.with(ZhiNengCorrectDetailActivityNew.this).load(imgs_list.get(img_flag)).skipMemoryCache(false).into(stu_img);
                    page.setText("第"+(img_flag+1)+"页");
                }else {
                    ToastUtils.showToast(ZhiNengCorrectDetailActivityNew.this,"当前是最后一页");
                }
            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume rather than once in initData, so the pages are reloaded each
        // time the screen comes back to the front.
        checkResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory image cache as the screen is destroyed.
        Glide.get(this).clearMemory();
    }

    public void checkResult() {
        Map<String, String> map=new HashMap<>();
        map.put("cids",cids);
        map.put("sid",sid+"");
        map.put("user_id",""+user_id);
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/get_result/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                questionResultBean = gson.fromJson(s, ZhiNengImgBean.class);
                if (questionResultBean.getResponse().equals("ok")) {
                    imgs_list = questionResultBean.getData();
                    // Clamps a stale index when the new list is shorter. With img_flag 3 and two
                    // images it becomes 1 and the label reads 第2页. With an empty list, Math.max
                    // turns -1 into 0.
                    if (img_flag>=imgs_list.size()){
                        img_flag=Math.max(imgs_list.size()-1,0);
                        page.setText("第"+(img_flag+1)+"页");
                    }
                    // The previous/next bar is shown only when there is more than one page.
                    if (imgs_list.size()>1){
                        ln.setVisibility(View.VISIBLE);
                    }else {
                        ln.setVisibility(View.GONE);
                    }
                    // With no images nothing is loaded, so get(img_flag) is never called on an
                    // empty list.
                    if (!imgs_list.isEmpty()){
                        Glide.with(ZhiNengCorrectDetailActivityNew.this).load(imgs_list.get(img_flag)).skipMemoryCache(false).into(stu_img);
                    }
                }
            }

            @Override
            protected void onError(Call call, int id, Exception error) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }


}
