/*
 * Shows the signed-in user's classes grouped by school, fetched from the server by phone number,
 * and lets each class open a detail screen or be shared. getData posts the request, and on an "ok"
 * reply stores the school list and calls initContentView, which rebuilds every school block and
 * class row from scratch and wires their click handlers. A share tap calls MakeQr, whose reply
 * picks an image or web share through ShareUtil and, for images, also calls update_date. Data is
 * reloaded through getData on first view creation, on pull-to-refresh and in onResume when a
 * preference flag is set. Network callbacks post to the host activity's UI thread before touching
 * views or showing toasts.
 */
package com.sybelia.model_hn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_common.activity.me.ClassDetailActivity;
import com.sybelia.model_common.bean.ClassManageListResultBean;
import com.sybelia.model_common.bean.MakeCodeBean;
import com.sybelia.model_common.share.ShareUtil;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ClassManagerFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    /**
     * True until the first successful load; each new LoadCallBack receives the current value, so
     * only requests made before that success get true.
     */
    private boolean isfirst=true;
    /**
     * Set on a share tap and cleared in onDestroyView; MakeQr's reply skips sharing when it is
     * null.
     */
    private ShareUtil shareUtil;
    private MainHnActivity activity;
    private LinearLayout layoutSchoolContent;
    private LinearLayout layoutNoData;
    /**
     * Latest school list from the server; initContentView reads it, so it must be set before that
     * call.
     */
    private List<ClassManageListResultBean.SchoolBean> schoolBeanList;

    /**
     * School id of the class whose share was last tapped, read by MakeQr's reply when building the
     * share and calling update_date.
     */
    private String school_id_erweima;

    /**
     * Taken from the school header text at click time and passed to the detail screen.
     */
    private String schoolname;



    /**
     * Total classes across all schools, recounted on every rebuild and sent to the detail screen;
     * e.g. two schools with 3 and 2 classes give 5.
     */
    private int classNum;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainHnActivity or this cast throws ClassCastException; activity is
        // later used for EventBus registration and UI-thread posts.
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classmanager, container, false);
        // The host activity, not the fragment, is registered; the check avoids EventBus's error on
        // registering the same subscriber twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        setTitle("班级管理");
        setTopRightButtonVisible(true, "添加班级");
        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        layoutSchoolContent = (LinearLayout) view.findViewById(R.id.layout_school_content);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        refreshLayout.setRefreshHeader(classicsHeader);
        // Only pull-down refresh is enabled; there is no paging.
        refreshLayout.setEnableLoadmore(false);
        // Initial load; every recreation of the view fetches again.
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before reloading so one set flag triggers exactly one reload; the
        // request then waits 500 ms after resume.
        if (PreferencesManager.getInstance().getBoolean("class_refresh_success", false)) {
            PreferencesManager.getInstance().putBoolean("class_refresh_success", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 500);
        }
    }

    @Override
    public void topRightButtonClick() {
        // Opens the add-class screen through its ARouter path; the list is reloaded later by
        // onResume only if the flag has been set.
        ARouter.getInstance().build("/app/addClass").withString("classManage","班级").navigation();
    }

    /**
     * 请求班级管理信息
     */
    private void getData() {
        // Classes are looked up by the stored phone number, "0" when none is stored.
        String phone = PreferencesManager.getInstance().getString("phone", "0");
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        OkHttpManager.getInstance().postRequest(getActivity(), Base_url + "/unit/region/class_list/", new LoadCallBack<String>(getActivity(),isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                // Refresh is finished on both success and error so the pull-down header never
                // stays spinning.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                isfirst=false;
                ClassManageListResultBean resultBean = new Gson().fromJson(result, ClassManageListResultBean.class);
                // Any other response value leaves the list and the shown rows untouched.
                if (resultBean.getResponse().equals("ok")) {
                    schoolBeanList=resultBean.getData().getSchool_list();
                    // An empty list swaps in the no-data layout, yet initContentView still runs so
                    // rows from an earlier load are removed.
                    if(schoolBeanList.size()==0){
                        layoutNoData.setVisibility(View.VISIBLE);
                        layoutSchoolContent.setVisibility(View.GONE);
                    }else{
                        layoutNoData.setVisibility(View.GONE);
                        layoutSchoolContent.setVisibility(View.VISIBLE);
                    }
                    initContentView();
                }
            }
            @Override
            protected void onError(Call call, int code, Exception e) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }


    /**
     * 展示页面数据
     */
    private void initContentView() {
        // Counter and container are reset because this runs again on every successful reload;
        // without removeAllViews old blocks would stay beneath the new ones.
        classNum = 0;
        layoutSchoolContent.removeAllViews();
        // Counts every class before building rows; click handlers read classNum when clicked, so
        // they see this total.
        for (int i = 0;i<schoolBeanList.size();i++){
            for (int j = 0;j<schoolBeanList.get(i).getUnits().size();j++){
                classNum+=1;
            }
        }
        for (int i = 0;i<schoolBeanList.size();i++){
            List<ClassManageListResultBean.ClassBean> unitsBeanList = schoolBeanList.get(i).getUnits();
            // The holder keeps this school's header text so the click handlers below can read the
            // school name later.
            final SchoolLayoutItemView schoolLayoutItemView = new SchoolLayoutItemView();
            // Inflated without a parent, so the root's layout attributes are not applied; margins
            // are set explicitly before adding.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_class_manage_list_item, null);
            schoolLayoutItemView.layoutContent = view.findViewById(R.id.layout_content);
            schoolLayoutItemView.mText = view.findViewById(R.id.tv_school);
            schoolLayoutItemView.mText.setText(schoolBeanList.get(i).getSchool_name());
            for (int j = 0;j<unitsBeanList.size();j++) {
                ClassLayoutItemView classLayoutItemView = new ClassLayoutItemView();
                View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_class_mangage_class_item, null);
                classLayoutItemView.class_ln=(LinearLayout) view2.findViewById(R.id.class_ln);
                classLayoutItemView.class_iv_right=(RelativeLayout)view2.findViewById(R.id.class_iv_right);
                classLayoutItemView.tvName =  view2.findViewById(R.id.tv_class_name);
                classLayoutItemView.layoutSub = view2.findViewById(R.id.layout_sub);
                classLayoutItemView.share_image = view2.findViewById(R.id.share_image);//分享
                // "show_unit_wm" defaults to 1: 0 hides the share button but keeps its space
                // (INVISIBLE), 1 shows it, and any other value leaves the layout's own visibility.
                int showwm= PreferencesManager.getInstance().getInt("show_unit_wm",1);
                if(showwm==0){
                    classLayoutItemView.share_image.setVisibility(View.INVISIBLE);
                }else if(showwm==1){
                    classLayoutItemView.share_image.setVisibility(View.VISIBLE);
                }
                final String className = unitsBeanList.get(j).getUnit_name();
                classLayoutItemView.tvName.setText(className);
                // sid picks the badge drawable: the open ranges 21–24, 51–54 and 91–94 pick the
                // first three, 11/14, 12/15 and 13/16 pick the remaining three, and any other sid
                // keeps the layout's default. E.g. sid 52 fails the first test, then matches 50 <
                // 52 < 55 and gets class_item_chinese.
                if (unitsBeanList.get(j).getSid()>20&&unitsBeanList.get(j).getSid()<25){//判断数学
                    classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_math));
                }else {
                    if (unitsBeanList.get(j).getSid()>50&&unitsBeanList.get(j).getSid()<55){//判断语文
                        classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_chinese));
                    }else {
                        if (unitsBeanList.get(j).getSid()>90&&unitsBeanList.get(j).getSid()<95){//判断英语
                            classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_english));
                        }else {
                            if (unitsBeanList.get(j).getSid()==11||unitsBeanList.get(j).getSid()==14){
                                classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_shu));
                            }else {
                                if (unitsBeanList.get(j).getSid()==12||unitsBeanList.get(j).getSid()==15){
                                    classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_bian));
                                }else {
                                    if (unitsBeanList.get(j).getSid()==13||unitsBeanList.get(j).getSid()==16){
                                        classLayoutItemView.layoutSub.setBackground(getResources().getDrawable(R.drawable.class_item_mo));
                                    }
                                }
                            }
                        }
                    }
                }
                // Ids are captured as final strings per row so each listener sends its own class's
                // values, not the last row's.
                final String classId = String.valueOf(unitsBeanList.get(j).getUnit_class_id());
                final String sid = String.valueOf(unitsBeanList.get(j).getSid());
                final String schoolId = String.valueOf(schoolBeanList.get(i).getSchool_id());
                // After the loop this holds the last class's school id; a share tap resets it to
                // its own school before requesting.
                school_id_erweima=schoolId;
                PreferencesManager.getInstance().putString("school_id_erweima","1");

                final String gradeId = String.valueOf(unitsBeanList.get(j).getGrade_id());
                //点击事件
                //班级点击
                classLayoutItemView.class_ln.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The school name is read from the header at click time, not when the row
                        // is built.
                        schoolname = schoolLayoutItemView.mText.getText().toString().trim();
                        Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                        intent.putExtra("className",className);
                        intent.putExtra("classId",classId);
                        intent.putExtra("schoolId",schoolId);
                        intent.putExtra("gradeId",gradeId);
                        intent.putExtra("sid",sid);
                        intent.putExtra("classNum",classNum);

                        intent.putExtra("schoolname", schoolname);
                        startActivity(intent);

                    }
                });
                // Same target and extras as the row tap above.
                classLayoutItemView.class_iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        schoolname = schoolLayoutItemView.mText.getText().toString().trim();
                        Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                        intent.putExtra("className",className);
                        intent.putExtra("classId",classId);
                        intent.putExtra("schoolId",schoolId);
                        intent.putExtra("gradeId",gradeId);
                        intent.putExtra("sid",sid);
                        intent.putExtra("classNum",classNum);

                        intent.putExtra("schoolname", schoolname);
                        startActivity(intent);

                    }
                });
                //分享点击
                classLayoutItemView.share_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Share context is set before the request; the reply uses shareUtil only
                        // if onDestroyView has not cleared it.
                        shareUtil=ShareUtil.getInstance();
                        shareUtil.setContext(getActivity(),null);
                        // Stored in the field because the asynchronous reply reads
                        // school_id_erweima rather than a captured value.
                        school_id_erweima=schoolId;

                        MakeQr(classId,sid);



                    }
                });


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Pixel margins: 24 left and right for class rows; school blocks below also get 24
                // on top.
                layoutParams.setMargins(24, 0, 24, 0);
                view2.setLayoutParams(layoutParams);
                schoolLayoutItemView.layoutContent.addView(view2);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(24, 24, 24, 0);
            view.setLayoutParams(layoutParams);
            layoutSchoolContent.addView(view);
        }
    }
    class SchoolLayoutItemView {
        LinearLayout layoutContent;
        TextView mText;
    }
    private class ClassLayoutItemView {
        private LinearLayout class_ln;
        private RelativeLayout class_iv_right;
        private TextView tvName;
        private ImageView layoutSub;
        private LinearLayout share_image;
    }
    /**
     * Requests share content for one class and subject, sending the stored token (default "0") in
     * the tbkt-token header through a fresh OkHttpClient. The reply arrives off the main thread,
     * so every toast and share call is posted to activity's UI thread.
     */
    private void MakeQr(String classid, String sid ){

        OkHttpClient okHttpClient=new OkHttpClient();
        String url=Base_url+"/unit/region/teacher/share/link";
        LogUtils.showLog(url);

        FormBody body =new FormBody.Builder()
                .add("unit_id",classid)
                .add("subject_id", sid)
                .build();


        Request request = new Request.Builder()
                .url(url)
                .addHeader("tbkt-token", PreferencesManager.getInstance().getString("tbkt_token","0")).post(body).build();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure only shows a toast; nothing is retried.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity,"网络不可用，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                    // The body can be read only once, so it is kept as a string and parsed twice:
                    // first as ResultBean to check status, then as MakeCodeBean for the payload.
                    String result=response.body().string();
                    LogUtils.showLog(result);
                    Gson gson=new Gson();
                    final ResultBean result1=gson.fromJson(result,ResultBean.class);

                    if(result1.getResponse().equals("ok")){


                        final MakeCodeBean makeCodeBean=gson.fromJson(result,MakeCodeBean.class);


                        if(makeCodeBean.getResponse().equals("ok")){
                            // A null or empty data list ends here with no share and no toast.
                            if(makeCodeBean.getData()!=null&&!makeCodeBean.getData().isEmpty()){

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips sharing if onDestroyView ran while the request was
                                        // in flight.
                                        if(shareUtil==null){
                                            return;
                                        }
                                        // Only the first data entry is used: type "1" shares its
                                        // code image and then calls update_date, type "2" shares a
                                        // web link built from its url, content and title, and any
                                        // other type does nothing.
                                        if(makeCodeBean.getData().get(0).getType().equals("1")){
                                            shareUtil.setValue(classid,school_id_erweima,makeCodeBean.getData().get(0).getActive_id(),sid,"班级列表"
                                            );
                                            shareUtil.ShareImage(makeCodeBean.getData().get(0).getCode_img());

                                            // Runs only after an image share, posting the school
                                            // and subject ids.
                                            update_date(school_id_erweima,sid);
                                        }else if(makeCodeBean.getData().get(0).getType().equals("2")) {

                                            shareUtil.setValue(classid,school_id_erweima,makeCodeBean.getData().get(0).getActive_id(),sid,"班级列表"
                                            );
                                            shareUtil.ShareWeb(makeCodeBean.getData().get(0).getUrl(),makeCodeBean.getData().get(0).getContent(),makeCodeBean.getData().get(0).getTitle());

                                        }
                                    }
                                });
                            }
                        }else {

                            // This branch handles a non-"ok" status from MakeCodeBean and the
                            // outer else one from ResultBean; both show the server's message.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,makeCodeBean.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                    }else {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,result1.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

            }
        });

    }

    /**
     * 修改二维码时间
     * @param subject_id    学科id
     * @param school_id     学校id
     */

    private void update_date(String school_id,String subject_id){

        // The reply is only closed, so this request is fire-and-forget: its reply and any failure
        // go unreported.
        OkHttpClient okHttpClient=new OkHttpClient();

        // Same server path as MakeQr's without the /link suffix, posting school_id and subject_id
        // with the same token header.
        String url=Base_url+"/unit/region/teacher/share";

        FormBody body =new FormBody.Builder()
                .add("school_id",school_id)
                .add("subject_id",subject_id)
                .build();


        Request request = new Request.Builder()
                .url(url)
                .addHeader("tbkt-token", PreferencesManager.getInstance().getString("tbkt_token","0")).post(body).build();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();

            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share screens it launched can report back.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes a late MakeQr reply skip sharing.
        if(shareUtil!=null){
            shareUtil=null;
        }
    }
}
