/*
 * Shows an update prompt as a dialog-style screen for a VersionCheck passed under the extra key
 * "bean". onCreate reads the bundle, builds the views, then loadData uses getUpdate() to close the
 * screen, keep it, or hide the skip button. A skip stores today's date in PreferencesManager under
 * "last_day", and isFinish reads it back so a skippable prompt is not shown again that day. Back
 * presses and outside touches cannot close the screen.
 */
package com.sybelia.teacher.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.set.Javabean.set.VersionCheck;
import com.sybelia.teacher.utils.Tools;

/**
 * 自动升级器
 */
public class AutoUpdateActivity extends Activity implements View.OnClickListener{
    
    private TextView content_tv;
    private Button update_btn, not_update_btn;
    private VersionCheck versionCheck = null;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Outside touches do not close the screen, so together with onKeyDown only the two buttons
        // or loadData can end it.
        this.setFinishOnTouchOutside(false);
        
        // finish() in receiveBundle only schedules closing, so initUi and loadData still run
        // afterwards; loadData's null check covers that case.
        receiveBundle();;
        initUi();
        loadData();
    }
    
    /**
     * 接收Bundle对象
     */
    private void receiveBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            versionCheck = (VersionCheck)bundle.getSerializable("bean");
        }
        if(versionCheck == null)  finish();
    }
    
    /**
     * 初始化用户界面
     */
    private void initUi(){
        this.setContentView(R.layout.dialog_activity_update);
        
        content_tv = (TextView)findViewById(R.id.content_tv);
        
        update_btn = (Button)findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
        
        not_update_btn = (Button)findViewById(R.id.not_update_btn);
        not_update_btn.setOnClickListener(this);
    }
    
    /**
     * 加载数据
     */
    private void loadData(){
        // 没有版本信息时页面已在关闭
        if(versionCheck == null) return;
        content_tv.setText(versionCheck.getContent());
        // Any value other than "0", "1" or "2" leaves the prompt open with both buttons.
        switch (versionCheck.getUpdate()) {
        case "0":
            finish();
            break;
        case "1":
            // isFinish returns true when a prompt is due, so the screen closes only when
            // "last_day" equals today; for example, a skip earlier today makes isFinish false and
            // the screen finishes.
            if(!isFinish()){
                finish();
            }
            break;
        case "2":
            // With the skip button gone and back blocked, the update button is the only control
            // left.
            not_update_btn.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
    /**
     * 判断今天是否需要提示升级
     * @return 是否需要提示
     */
    private boolean isFinish(){
        boolean is_hint = false;
        String last_day = PreferencesManager.getInstance().getString("last_day", "");
        if(last_day.equals("")){
            is_hint = true;
        }else{
            String now_day = Tools.getNowTimeWithFormat("yyyy-MM-dd");
            if(!now_day.equals(last_day)){
                is_hint = true;
            }
        }
        return is_hint;
    }

    /**
     * 当点击事件发生时触发
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_btn:
            // The prompt is not finished here, so it is still showing when the user comes back
            // from the browser.
            Tools.openBrawse(this, Tools.getDownloadUrl(this), false);
            break;
        case R.id.not_update_btn:
            // Uses the same "yyyy-MM-dd" format that isFinish compares against, so the skip holds
            // for the rest of the day.
            PreferencesManager.getInstance().putString("last_day", Tools.getNowTimeWithFormat("yyyy-MM-dd"));
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * 当键盘点击事件时触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key's ACTION_DOWN; other keys and the back key's release go to
        // the default handling.
        return keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN? true:super.onKeyDown(keyCode, event);
    }

}
