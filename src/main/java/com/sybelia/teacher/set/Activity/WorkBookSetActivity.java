/*
 * Lets the user pick a workbook for the subject chosen from their school type and saves that
 * choice on the server. onCreate requests the workbook list for the saved book id, and the success
 * callback replaces the list before building the views and adapter in init. Tapping a row stores
 * its id and calls setWorkBook. On a successful reply, that method either opens the activity named
 * in the "source" preference or returns the chosen workbook name to the caller. Back, cancel and
 * the hardware back key close BookSetActivity through AppManager as well as this page.
 */
package com.sybelia.teacher.set.Activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.activity.MainActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.AppManager;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;
import com.sybelia.teacher.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择并设置练习册
 *
 */


public class WorkBookSetActivity extends BaseActivity {
    private Intent intent = null;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private ListView select_list;
    private List<BookBean> bookBeanList = new ArrayList<BookBean>();
    private String subject_id = "";
    private String book_id = "";
    private Bundle bundle = null;
    /**
     * Static flag, set true by each successful save reply before the next page is chosen, and
     * reset to false once this page leaves.
     */
    public static boolean is_ok = false;
    private LinearLayout tip_text;
    String title_str = "";
    private Resources res = null;
    private WorkBookAdapter adapter = null;
    private BookBean bookBean = null;
    /**
     * Id of the row last tapped; setWorkBook sends this field to the server, not its own
     * parameter.
     */
    private String workbook_id = "";
    /**
     * Preference holding the page to open after saving; it is re-read when the save reply arrives
     * and cleared after use.
     */
    private String source = "";
    private String school_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinne_select);
        book_id = PreferencesManager.getInstance().getString("book_id", "");
        // The URL is the list endpoint followed by the saved book id; with no saved id it is just
        // the endpoint.
        httpurl = Constant.getWorkBookInterf + book_id;
        getWorkBoookHttpData(httpurl);
        source = PreferencesManager.getInstance().getString("source", "");
        school_type = PreferencesManager.getInstance().getString("school_type", "");
        // A saved school_type of "1" gives subject "21"; any other value, including the empty
        // default, gives "22".
        if (school_type.equals("1")) {
            subject_id = "21";
        } else {
            subject_id = "22";

        }

    }

    /**
     * Called only from the list request's success callback, after bookBeanList has been replaced,
     * so the adapter is built on the server's list.
     */
    private void init() {
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        tip_text = (LinearLayout) findViewById(R.id.tip_text);
        tip_text.setVisibility(View.VISIBLE);
        res = getResources();
        title_str = res.getString(R.string.chapter_book_select);
        top_infotxt.setText(title_str);
        select_list = (ListView) findViewById(R.id.select_list);
        adapter = new WorkBookAdapter(this, bookBeanList);
        select_list.setAdapter(adapter);
    }

    /**
     * Back and cancel act the same: close any open BookSetActivity, then this page.
     */
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {

            case R.id.top_btnback://返回
                AppManager.getAppManager().finishSpecailActivity(BookSetActivity.class);
                finish();
                break;
            case R.id.cancleBtn://取消
                AppManager.getAppManager().finishSpecailActivity(BookSetActivity.class);
                finish();
                break;

        }
    }

    class WorkBookAdapter extends BaseAdapter {
        List<BookBean> bookBeanList = null;
        Context context;
        private LayoutInflater mInflater = null;
        public ViewHolder holder = null;

        public WorkBookAdapter(Context context, List<BookBean> bookBeanList) {
            this.context = context;
            this.bookBeanList = bookBeanList;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // There is no null check, so this relies on the list from the server reply not being
            // null.
            return bookBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The shared bookBean field ends up holding whichever row was bound last.
            bookBean = bookBeanList.get(position);
            holder = null;
            // A fresh row is inflated on every call instead of reusing convertView, so each row
            // gets its own holder and listener.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_select_item, null);
            holder.selectText = (TextView) convertView.findViewById(R.id.selectText);
            holder.selectText_book = (TextView) convertView.findViewById(R.id.selectText_book);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.selectLayout);
            holder.selectText.setText(bookBean.getName());
            convertView.setTag(holder);
            // The check image stays hidden until the row is tapped. The name is shown in
            // selectText_book while selectText is hidden.
            holder.selectImg.setVisibility(View.INVISIBLE);
            holder.selectText.setVisibility(View.GONE);
            holder.selectText_book.setVisibility(View.VISIBLE);
            holder.selectText_book.setText(bookBean.getName());
            final ViewHolder rowHolder = holder;
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rowHolder.selectImg.setVisibility(View.VISIBLE);
                    rowHolder.selectText.setTextColor(R.color.text_btn);
                    // The id is read from the list by this row's position when tapped, not from
                    // the shared bookBean.
                    workbook_id = bookBeanList.get(position).getId();
                    workbook_id = bookBeanList.get(position).getId();
                    //设置练习册
                    setWorkBook(workbook_id, position);
                    LogUtil.showPrint(workbook_id);
                }
            });
            return convertView;

        }

        final class ViewHolder {
            public ImageView selectImg;
            public TextView selectText;
            public TextView selectText_book;
            public RelativeLayout selectLayout;
        }

    }

    // 获取服务器端数据
    public void getWorkBoookHttpData(String url) {
        RequestServer.getWorkBookData(this, url, null, new RequestServer
                .Callback() {
            @Override
            public void onSuccess(Object object) {
                WorkBookResult worbook = (WorkBookResult) object;
                ResultBean resultBean = worbook.getResultBean();
                // The server message is shown as a toast before the list is stored and the views
                // are built.
                GlobalTools.setTaost(resultBean.getMessage(), WorkBookSetActivity
                        .this);
                bookBeanList = worbook.getWorkbook_list();
                init();
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);

    }

    public void setWorkBook(String book_id, final int position) {
        httpurl = Constant.setWorkBookInterf;
        JSONObject params = new JSONObject();
        try {
            params.put("subject_id", subject_id);
            // Sends the workbook_id field; the row click sets it just before calling, so it
            // matches the tapped row.
            params.put("workbook_id", workbook_id);
            RequestServer.getResultBean(this, httpurl, params.toString(), new RequestServer
                    .Callback() {

                @Override
                public void onSuccess(Object object) {
                    ResultBean re = (ResultBean) object;
                    GlobalTools.setMessage(WorkBookSetActivity.this, re.getMessage());

                    if ("ok".equals(re.getResponse())) {
                        showToastMsg(R.string.book_setok);
                    }
                    is_ok = true;
                    // Also sets MainActivity's static ishavaWorkBook flag so that screen can see a
                    // workbook is now set.
                    MainActivity.ishavaWorkBook = true;
                    source = PreferencesManager.getInstance().getString("source", "");
                    // Keeps only the text after the last space: "x a.b.Target" becomes
                    // "a.b.Target". With no space, lastIndexOf gives -1 and substring(0) keeps the
                    // whole string.
                    int num = source.lastIndexOf(" ");
                    source = source.substring(num + 1, source.length());
                    intent = new Intent();
                    // Because is_ok was set true just above, a non-empty source starts the
                    // activity whose class name it holds, then resets is_ok and clears the saved
                    // source.
                    if (!source.equals("")) {
                        if (is_ok) {
                            intent.setComponent(new ComponentName(WorkBookSetActivity.this, source));
                            startActivity(intent);
                            finish();
                            is_ok = false;
                            PreferencesManager.getInstance().putString("source", "");
                        } else {//如果是在配备本子
                            intent = new Intent();
                            intent.putExtra("workbook", bookBeanList.get(position)
                                    .getName());
                            setResult(RESULT_OK, intent);
                            finish();
                            PreferencesManager.getInstance().putString("source", "");
                            is_ok = false;
                        }
                    } else {//配备本子，==空
                        // An empty source returns the chosen workbook name under "workbook" with
                        // RESULT_OK, clears the source, and also closes BookSetActivity.
                        intent = new Intent();
                        intent.putExtra("workbook", bookBeanList.get(position)
                                .getName());
                        setResult(RESULT_OK, intent);
                        finish();
                        PreferencesManager.getInstance().putString("source", "");
                        is_ok = false;
                        AppManager.getAppManager().finishSpecailActivity(BookSetActivity.class);
                    }
                }

                @Override
                public void onFail(Object object) {

                }
            }, true, true, true);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // Back closes BookSetActivity and this page and returns true, so the system does not
            // handle it again. Any other key goes to default handling.
            case KeyEvent.KEYCODE_BACK: //keyCode为 4,keyCode为代表物理back键
                AppManager.getAppManager().finishSpecailActivity(BookSetActivity.class);
                finish();
                flag = true;
                break;

            default://按下的不是back键，系统响应默认的
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
