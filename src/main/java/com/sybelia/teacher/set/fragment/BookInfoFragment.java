/*
 * Lists the books held in the static items list inside a BookSetActivity and lets the teacher pick
 * one. A tap records the name and id, then asks for confirmation; confirming posts the subject and
 * book ids to the set-book endpoint. On an "ok" reply it saves book_id in preferences and then
 * does one of three things, chosen by the "math_class" and "source" preferences and
 * MainActivity.ishavaWorkBook. It may fetch the book's workbooks and open WorkBookSetActivity for
 * a result, start the activity named by "source", or hand the selection back through goBack. The
 * adapter, items, selectBookStr and is_ok are static, so they are shared by every instance.
 */
package com.sybelia.teacher.set.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.MainActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Activity.BookSetActivity;
import com.sybelia.teacher.set.Activity.WorkBookSetActivity;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.DialogUtil;
import com.sybelia.teacher.utils.GlobalTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookInfoFragment extends ListFragment{


    private static final String TAG = "BookInfoFragment";
    /**
     * Static so that refresh() can reach it without an instance; onPause nulls it, so refresh does
     * nothing while the fragment is paused.
     */
    private static BookInfoAdaper adapter = null;
    /**
     * This class only reads the list and never adds to it; the adapter reads its size live, so
     * after it changes, a call to refresh redraws the rows.
     */
    public static ArrayList<BookBean> items = new ArrayList<BookBean>();
    /**
     * Name of the last tapped book, sent back to the caller by goBack.
     */
    public static String selectBookStr = "";
    /**
     * Set true after the server accepts the book, and reset to false once navigation or goBack has
     * run.
     */
    public static boolean is_ok = false;
    Context context;
    Intent intent;
    JSONObject jsonRes;
    private int clickLoction = 0 ;
    public String subject_id = "";
    public String book_id = "";
    String httpurl="";
    ArrayList<String> nameList = new ArrayList<String>();
    private List<BookBean> bookBeanList = null;

    private BookSetActivity mBookSetActivity = null;
    private String source = "";
    private String classStr = "";

    /**
     * 刷新列表
     */
    public static void refresh(){
        // Null-guarded because the adapter exists only between onResume and onPause.
        if(adapter !=null){
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must be a BookSetActivity, or this cast throws ClassCastException;
        // later code reads its subid and select fields.
        mBookSetActivity =(BookSetActivity)getActivity();
        // A cache color hint of 0 (transparent) keeps the list background from being painted over
        // while scrolling.
        getListView().setCacheColorHint(0);
        getListView().setDivider(new ColorDrawable(Color.parseColor("#D8D8D8")));
        // setDivider resets the divider height from the drawable, so the one-pixel height must be
        // applied after it.
        getListView().setDividerHeight(1); // 这个要在上面设置
        // This single Intent is reused for the workbook screen, for starting the source activity
        // and for the result returned by goBack.
        intent=new Intent();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter makes onResume build a fresh one tied to the current activity.
        adapter = null;
    }
    @Override
    public void onStop() {

        super.onStop();
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "====onStart====" + items.size());
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "====onResume====" + items.size());

        // Builds and binds an adapter only when none exists, so repeated resumes without a pause
        // keep the current one.
        if(adapter == null){
            adapter = new BookInfoAdaper(getActivity());
            setListAdapter(adapter);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*************************Adaper********************************/
    class BookInfoAdaper extends BaseAdapter{

        private LayoutInflater mInflater;

        public BookInfoAdaper(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // The row count comes straight from the static items list on every call.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the BookBean; the click handler reads items
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every position, so convertView is not reused.
            convertView = mInflater.inflate(R.layout.view_sub_select_item, null);
            ViewHolder holder = new ViewHolder();
            holder.sub_selectText = (TextView)convertView.findViewById(R.id.sub_selectText);
            holder.sub_selectImg = (TextView)convertView.findViewById(R.id.sub_selectImg);
            // Hides the selection marker, so each row shows only the book name.
            holder.sub_selectImg.setVisibility(View.GONE);

            holder.sub_selectText.setText(items.get(position).getName());
            convertView.setTag(holder);
            return convertView;
        }
        public  class ViewHolder{
            public TextView sub_selectText;
            public TextView sub_selectImg;
        }

    }
    /*****************************************************************/
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Name and id are stored before the dialog opens, so both positiveContent and goBack see
        // them; they stay changed even if the teacher cancels.
        selectBookStr = items.get(position).getName();		//赋值当前点击的教材名称
        book_id = items.get(position).getId();
        Log.i(TAG, "焦点"+selectBookStr);
        String confirm_btn_msg = mBookSetActivity.getString(R.string.ok);
        String cancle_btn_msg = mBookSetActivity.getString(R.string.cancle);
        String message = mBookSetActivity.getString(R.string.change_book_tip);
        // Only the positive button sends the request; the middle and negative callbacks do
        // nothing.
        new DialogUtil(){

            @Override
            public void positiveContent() {
                getBookHttpPostInfo();
            }

            @Override
            public void middleContent() {
                
            }

            @Override
            public void negativeContent() {
                
            }}.doubleDialog(mBookSetActivity,mBookSetActivity.getString(R.string.hint),message,confirm_btn_msg,cancle_btn_msg);
    }


    /**
     * 设置教材接口
     */
    public void getBookHttpPostInfo(){
        try {

            // Builds a body such as {"subject_id":"3","book_id":"12"} from the activity's subject
            // id and the tapped book id.
            JSONObject params = new JSONObject();
            params.put("subject_id", mBookSetActivity.subid);
            params.put("book_id", book_id);

            RequestServer.getResultBean(mBookSetActivity,Constant.setBookInterf,params.toString(), new RequestServer.Callback() {
                @Override
                public void onSuccess(Object object) {
                    ResultBean resultBean =(ResultBean)object;
                    // Navigation happens only when the response field equals "ok"; the server
                    // message further down is shown in every case.
                    if("ok".equals(resultBean.getResponse())){
                        Toast.makeText(mBookSetActivity,R.string.book_setok,Toast.LENGTH_SHORT).show();
                        is_ok = true;
                        // "source" holds a class name whose last space-separated token names the
                        // activity to open next; an empty value means return to the caller.
                        source = PreferencesManager.getInstance().getString("source", "");
                        classStr = PreferencesManager.getInstance().getString("math_class", "");
                        //存储book_id
                        PreferencesManager.getInstance().putString("book_id", book_id);
                        // When "math_class" contains "practice" or "set" and no workbook is known
                        // yet, the workbook list is fetched first instead of leaving this screen.
                        if(classStr.contains("practice")||classStr.contains("set")){
                            if(!MainActivity.ishavaWorkBook){
                                httpurl = Constant.getWorkBookInterf+book_id;
                                getWorkBoookHttpData(httpurl);
                            }else{
                                // The token after the last space is kept: "a b.C" gives "b.C", a
                                // value with no space stays whole, and "" stays "", which leads to
                                // goBack.
                                int pos = source.lastIndexOf(" ");
                                source = source.substring(pos + 1, source.length());
                                if(!source.equals("")){
                                    if(is_ok){
                                        // ComponentName with a Context resolves the class name
                                        // inside this app's package.
                                        intent.setComponent(new ComponentName(mBookSetActivity, source));
                                        startActivity(intent);
                                        mBookSetActivity.finish();
                                        is_ok = false;
                                        // Clearing "source" stops later visits from redirecting to
                                        // the same activity again.
                                        PreferencesManager.getInstance().putString("source", "");
                                    }else{
                                        goBack();
                                    }
                                }else{
                                    goBack();
                                }
                            }
                        }else{
                            int pos = source.lastIndexOf(" ");
                            source = source.substring(pos + 1, source.length());
                            if(!source.equals("")){
                                if(is_ok){
                                    intent.setComponent(new ComponentName(mBookSetActivity, source));
                                    startActivity(intent);
                                    mBookSetActivity.finish();
                                    is_ok = false;
                                    PreferencesManager.getInstance().putString("source", "");
                                }else{
                                    goBack();
                                }
                            }else{
                                goBack();
                            }
                        }
                    }
                    //提示服务器返回的消息
                    if(!"".equals(resultBean.getMessage())){
                        Toast.makeText(mBookSetActivity,resultBean.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(Object object) {

                }
            },true,true,true);
        } catch (Exception e) {
            // Any exception while building the JSON or sending the request ends with this generic
            // toast; nothing is retried.
            Toast.makeText(mBookSetActivity, "服务器响应异常，请稍后再试！",Toast.LENGTH_LONG).show();
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * 返回上一层
     */
    public void goBack(){
        // The book name goes under the key taken from the activity's select field, and the id goes
        // under "book_id".
        intent.putExtra(mBookSetActivity.select, selectBookStr);
        intent.putExtra("book_id", book_id);
        // Result code 1 is not Activity.RESULT_OK (-1), so the caller must check for 1.
        mBookSetActivity.setResult(1,intent);
        mBookSetActivity.finish();
        // Clears "source" and is_ok so that the next selection starts from a clean state.
        PreferencesManager.getInstance().putString("source", "");
        is_ok = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the workbook screen started below, and any result from it,
        // including a cancel, returns the book choice to the caller.
        if(requestCode == 1){
            goBack();
        }
    }


    /**
     * The URL already ends with the book id, so the request sends no body (null params).
     */
    public void getWorkBoookHttpData(String url){

        RequestServer.getWorkBookData(mBookSetActivity, url,null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                WorkBookResult workBookResult = (WorkBookResult)object;
                ResultBean resultBean = workBookResult.getResultBean();
                GlobalTools.setTaost(resultBean.getMessage(),mBookSetActivity);

                // The workbook list is used without a null check, and its names are copied in
                // order into nameList.
                bookBeanList = workBookResult.getWorkbook_list();
                nameList.clear();
                for(int i=0;i<bookBeanList.size();i++){
                    BookBean bookbean = bookBeanList.get(i);
                    nameList.add(bookbean.getName());
                }
                intent.setClass(mBookSetActivity,WorkBookSetActivity.class);
                // Starting from the fragment sends the result back to this fragment's
                // onActivityResult with request code 1.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFail(Object object) {

            }
        },true,true,false);
    }
}
