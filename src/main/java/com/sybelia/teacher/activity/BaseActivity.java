/*
 * Common base for the app's screens. onCreate hides the title bar, registers the activity with
 * AppManager and creates the CustomToast, so subclasses must call super.onCreate before using the
 * toast helpers. It also provides page-jump methods that each build an Intent, toast shortcuts, a
 * progress dialog that first checks the network, slide transitions, a double-press exit, and
 * MobclickAgent calls tied to onResume and onPause.
 */
package com.sybelia.teacher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.sybelia.teacher.R;
import com.sybelia.teacher.application.AppManager;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.CustomToast;
import com.sybelia.teacher.utils.NetworkStatueUtil;
import com.sybelia.teacher.widgets.LoadDataDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

	/** 网络请求路径 **/
	public String httpurl = "";

	/** 双击退出标志 **/
	private static Boolean isExit = false;
	/** 当activity被回收之后,它里面的静态变量依旧保留 **/

	/** Toast提示框 **/
	public CustomToast toast = null;

	public ProgressDialog mProgressDialog;
	private PreferencesManager preferencesManager;

	public LoadDataDialog mLoadDataDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which holds as long as subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		AppManager.getAppManager().addActivity(this);
		toast = new CustomToast();
		preferencesManager = PreferencesManager.getInstance();
	}

	/**
	 * The first call sets the static isExit flag, shows a short toast and schedules a Timer to
	 * clear the flag after 2000 ms. A second call inside that window calls AppExit. Because the
	 * flag is static, every activity shares it, and the reset runs on the Timer's own thread.
	 */
	protected void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			showShortToastMsg(R.string.exitBy2Click);
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000); // 两秒后执行设置isExit为假
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	/**
	 * 跳转到指定的页面(扩展)
	 * 
	 * @param cls
	 *            需要跳转的页面
	 * @param bundle
	 *            跳转的消息载体
	 * @param isReturn
	 *            是否需要返回结果(当前页面需要重写onActivityResult方法)
	 * @param requestCode
	 *            请求码
	 * @param isFinish
	 *            是否关闭当前页面
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn, int requestCode, boolean isFinish) {
		// A null class is ignored silently: no Intent is started and the current page is not
		// finished.
		if (cls != null) {
			Intent intent = new Intent();
			intent.setClass(this, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// requestCode is used only when isReturn is true; the plain startActivity path ignores
			// it.
			if (isReturn) {
				this.startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
			// The current page finishes after the new one has been started, so it is removed from
			// the back stack.
			if (isFinish) {
				finish();
			}
		}
	}

	/**
	 * 跳转到指定的页面
	 * 
	 * @param cls
	 *            需要跳转的页面
	 * @param bundle
	 *            跳转的消息载体
	 * @param isFinish
	 *            是否关闭当前页面
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
		jumpToPage(cls, bundle, false, 0, isFinish);
	}

	/**
	 * 跳转到指定的页面
	 * 
	 * @param cls
	 *            需要跳转的页面
	 */
	public void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false);
	}

	public void JumpToActivity(Class<?> cls, String markStr, Object obj) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// obj is cast to Serializable, so a non-serializable object throws ClassCastException
		// here, while null passes through.
		mBundle.putSerializable(markStr, (Serializable) obj); // 传递一个可序列化对象
		intent.putExtras(mBundle);
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 显示Toast提示框
	 * 
	 * @param rId
	 *            提示信息字符串资源
	 */
	public void showToastMsg(int rId) {
		toast.showToast(this, rId, Toast.LENGTH_LONG);
	}

	/**
	 * 显示Toast提示框
	 * 
	 * @param msg
	 *            提示信息字符串
	 */
	public void showToastMsg(String msg) {
		toast.showToast(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示Toast提示框
	 * 
	 * @param rId
	 *            提示信息字符串资源
	 */
	public void showShortToastMsg(int rId) {
		toast.showToast(this, rId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast提示框
	 * 
	 * @param msg
	 *            提示信息字符串
	 */
	public void showShortToastMsg(String msg) {
		toast.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹出加载提示框
	 * 
	 * @param msg
	 */
	public boolean showProgressDialog(String msg) {
		// When offline, no dialog is created, a long toast is shown and false is returned, so
		// callers should check the result before starting a request.
		if (!NetworkStatueUtil.isConnectInternet(this)) {
			showToastMsg("当前网络不可用，请检查网络设置");
			return false;
		}
		// A null or empty msg falls back to the default text. The dialog is indeterminate and not
		// cancelable, so only dismissProgressDialog closes it.
		mProgressDialog = ProgressDialog.show(this, null, TextUtils.isEmpty(msg) ? "正在读取数据，请稍候..." : msg, true, false);
		return true;
	}

	public boolean showProgressDialog() {
		return showProgressDialog(null);
	}

	/**
	 * 取消加载提示框
	 */
	public void dismissProgressDialog() {
		// Does nothing if no dialog exists or it is not showing, and in that case the field keeps
		// its reference.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 展示下一个intent的Anim
	 */
	public void IntentAnim() {
		// Applies the same slide transitions as backAnim, only when Constant.VERSION_SDK is at
		// least 5. It takes effect when called right after startActivity or finish.
		if (Constant.VERSION_SDK >= 5) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 返回时候的动画
	 */
	public void backAnim() {
		if (Constant.VERSION_SDK >= 5) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 当activity获得焦点时
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause, so every
		// subclass is counted without adding its own calls.
		MobclickAgent.onResume(this);
	}

	/**
	 * 当activity失去焦点时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
