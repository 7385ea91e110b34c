/*
 * Sends HTTP GET or POST requests to a configured server base URL with a stored session id header,
 * parses the reply into a ResultBean and reports it through a ConnCallBack. connection runs the
 * request in an AsyncTask and handles the reply in onPostExecute using its own arguments.
 * connectionServer runs it on a plain thread and passes the reply to a static Handler, which reads
 * the shared static context, toast flag and callback. A non-200 status is posted to that same
 * Handler as a toast. Both paths save the school type found in a reply, send the user to login or
 * setup screens for certain error codes, and track one static progress dialog.
 */
package com.sybelia.teacher.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybelia.teacher.R;
import com.sybelia.teacher.application.MyApplication;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.object.ResultBeanObject;
import com.sybelia.teacher.set.Activity.BookSetActivity;
import com.sybelia.teacher.set.Activity.ClassSetActivity;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.set.Activity.WorkBookSetActivity;
import com.sybelia.teacher.utils.LogUtil;
import com.sybelia.teacher.utils.NetworkStatueUtil;
import com.sybelia.teacher.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * connectionServer keeps one shared context, toast flag and callback. Each call's own values are
 * stored again just before the handler handles that call's result.
 */
public class ConnectToServer {

	public final static String NET_NOT_AVAIABLE = "";

	public static final String UTF_8 = "UTF-8";
	/**
	 * Every request path is appended to this base; the static block below may replace it.
	 */
	public static String BASE_URL = MyApplication.getInstance().getString(R.string.api_url);

	static {
		// 根据调试配置切换接口地址
		if (MyApplication.getInstance().getString(R.string.debug).equals("1")) {
			BASE_URL = MyApplication.getInstance().getString(R.string.debug_api_url);
		} else if (MyApplication.getInstance().getString(R.string.debug).equals("2")) {
			BASE_URL = MyApplication.getInstance().getString(R.string.dev_api_url);
		}
	}

	private final static int RETRY_TIME = 1;

	/**
	 * 请求超时
	 */
	private final static int TIMEOUT_CONNECTION = 60000;

	/**
	 * 读取数据超时
	 */
	private final static int TIMEOUT_SOCKET = 60000;
	/**
	 * Handler message codes: a finished request with its result string (null after a non-200
	 * status), a request that threw, and a non-200 status carrying its toast text.
	 */
	private static final int CONNECTION_SUCCESS = 10000;
	private static final int CONNECTION_FAIL = 10001;
	private static final int CONNECTION_SERVER_FAIL = 10003;

	/**
	 * 加载框
	 */
	public static ProgressDialog mProgressDialog = null;
	/**
	 * Holds the application context rather than an Activity; written by connectionServer and
	 * deliver, read by the handler.
	 */
	private static Context mContext;
	private static boolean mIsShowToast;
	private static ConnCallBack mConnCallBack;

	/**
	 * 内部创建HttpClient
	 * 
	 * @return
	 */
	private static HttpClient getHttpClient() {
		// A new client is built for every request, with 60 s connect and read timeouts, the
		// default retry handler and UTF-8 content.
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());// 重试机制
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);// 连接超时
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);// 读取数据超时
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * 创建GET方法
	 * 
	 * @param url
	 * @return
	 */
	private static GetMethod getHttpGet(String url) {
		GetMethod httpGet = new GetMethod(url);
		// 设置读取数据超时
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", BASE_URL);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		// Empty when no session is stored; the log only shows whether one exists, never its value.
		String sessionid = PreferencesManager.getInstance().getString("sessionid", "");
		LogUtil.showError(ConnectToServer.class, "sessionid="+(TextUtils.isEmpty(sessionid) ? "未获取到" : "******"));
		httpGet.setRequestHeader("sessionid", sessionid);
		return httpGet;
	}

	/**
	 * 创建POST方法
	 * 
	 * @param url
	 * @return
	 */
	private static PostMethod getHttpPost(String url) {
		PostMethod httpPost = new PostMethod(url);
		// 设置读取数据超时
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", BASE_URL);
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("sessionid", PreferencesManager.getInstance().getString("sessionid", ""));
		// The body is sent as JSON text, matching http_post, which writes object.toString() as the
		// body.
		httpPost.setRequestHeader("Content-Type", "application/json");
		httpPost.setRequestHeader("Accept-Language", "zh-CN, en-US");
		httpPost.setRequestHeader("Accept-Charset",
				"utf-8, iso-8859-1, utf-16, *;q=0.7");
		return httpPost;
	}

	/**
	 * Appends each map entry URL-encoded, e.g. "a/b" with {x=1, y="c d"} becomes
	 * "a/b?&x=1&y=c%20d", and the replace turns it into "a/b?x=1&y=c%20d"; a null map leaves the
	 * URL unchanged, and parameter order follows the map's iteration order.
	 */
	public static String _MakeURL(String p_url, Map<String, Object> params) {
		if (params != null) {
			StringBuilder url = new StringBuilder(p_url);
			if (url.indexOf("?") < 0)
				url.append('?');

			for (String name : params.keySet()) {
				url.append('&');
				url.append(name);
				url.append('=');
				url.append(Uri.encode(String.valueOf(params.get(name))));
			}
			p_url = url.toString().replace("?&", "?");
		}
		return p_url;
	}

	/**
	 * 1> 根据Get方式进行网络请求
	 * 
	 */
	public static String http_get(String url, Object object)
			throws IOException {
		String reStr = "";
		GetMethod httpGet = null;
		url = BASE_URL + url;
		// The parameter object must be a Map or null; any other type throws ClassCastException
		// here.
		Map<String, Object> params = (Map<String, Object>) object;
		HttpClient httpClient = getHttpClient();
		url = _MakeURL(url, params);
		LogUtil.showPrint("http_get:" + url);
		httpGet = getHttpGet(url);
		try {
			int statusCode = httpClient.executeMethod(httpGet);
			// A non-200 status posts its code as a toast message and returns null. The null then
			// reaches CONNECTION_SUCCESS, which calls onFailBack.
			if (statusCode != HttpStatus.SC_OK) {
				Message msg = handler.obtainMessage(CONNECTION_SERVER_FAIL,
						"连接服务器失败~，错误码：" + statusCode);
				handler.sendMessage(msg);
				return null;
			} else {
				// Read the response body.
				reStr = httpGet.getResponseBodyAsString();
				LogUtil.showError(ConnectToServer.class, "---http_get---responseBody:" + reStr);
			}
		} finally {
			// Releasing in finally returns the connection on every exit, including the early null
			// return and thrown IOExceptions.
			httpGet.releaseConnection();
		}
		return reStr;
	}

	/**
	 * 2> 根据Post方式进行网络请求
	 * 
	 */
	public static String http_post(String url, Object object) throws IOException {
		String reStr = "";
		PostMethod httpPost = null;
		url = BASE_URL + url;
		LogUtil.showPrint("http_post:" + url);
		if (object != null) {
			LogUtil.showPrint("http_post:" + object.toString());
		}
		String jsonStr = "";
		if (object != null) {
			// A JSONObject argument therefore sends its JSON text, and a null argument sends an
			// empty body.
			jsonStr = object.toString();
		}
		HttpClient httpClient = getHttpClient();
		httpPost = getHttpPost(url);
		httpPost.setRequestBody(jsonStr);// JSON请求体
		try {
			int statusCode = httpClient.executeMethod(httpPost);
			if (statusCode != HttpStatus.SC_OK) {
				Message msg = handler.obtainMessage(CONNECTION_SERVER_FAIL,
						"连接服务器失败~，错误码：" + statusCode);
				handler.sendMessage(msg);
				return null;
			} else {
				// Read the response body.
				reStr = httpPost.getResponseBodyAsString();
				// Strips control characters (code points 0 to 31 and 127 in Java regex), such as
				// raw newlines and tabs, before the text reaches the JSON parser.
				reStr = reStr.replaceAll("\\p{Cntrl}", "");
				LogUtil.showError(ConnectToServer.class, "---http_post---responseBody:" + reStr);
			}
		} finally {
			httpPost.releaseConnection();
		}
		return reStr;
	}

	/**
	 * Both methods receive the parsed bean; on local failures they get a new bean that may carry
	 * only a message.
	 */
	public interface ConnCallBack {
		public void onSuccessBack(ResultBean bean);

		public void onFailBack(ResultBean bean);
	}

	/**
	 * Request path that keeps its own arguments in the AsyncTask closure instead of the shared
	 * static fields. When offline, it always shows a toast, calls onFailBack with that message and
	 * sends nothing.
	 */
	public static void connection(final Context context, String url,
			final Object jsonParams, final ConnCallBack connCallBack,
			final boolean isShowProgress, final boolean isShowToast,
			final boolean isPost) {
		// 判断网络是否可用
		boolean isConnectInternet = NetworkStatueUtil.isConnectInternet(context);
		if (!isConnectInternet) {
			showToastMsg(context, "网络连接失败，请检查网络设置", true);
			ResultBean bean = new ResultBean();
			bean.setMessage("网络连接失败，请检查网络设置");
			if (connCallBack != null) {
				connCallBack.onFailBack(bean);
			}
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				LogUtil.showError(ConnectToServer.class, "---onPreExecute---");
				// Runs on the UI thread, so the dialog is up before the background request starts.
				showProgressDialog(context, null, isShowProgress);
			}

			@Override
			protected String doInBackground(Void... params) {
				LogUtil.showError(ConnectToServer.class, "---doInBackground---");
				try {
					// An IOException becomes a null result, which onPostExecute treats as a
					// failure.
					return isPost ? http_post(url, jsonParams) : http_get(url, jsonParams);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 保存学校类型
				configClass(result);
				LogUtil.showError(ConnectToServer.class, "---onPostExecute---" + result);
				dismissProgressDialog();
				try {
					// A null or empty result, from an IOException or a non-200 status, gives
					// onFailBack an empty ResultBean; any status-code toast comes separately
					// through the handler.
					if (TextUtils.isEmpty(result)) {
						if (connCallBack != null) {
							connCallBack.onFailBack(new ResultBean());
						}
						return;
					}
					ResultBean bean = ResultBeanObject.getResultBean(result);
					if (bean.getResponse().equalsIgnoreCase("ok")) {
						if (connCallBack != null) {
							connCallBack.onSuccessBack(bean);
						}
					} else {
						// On no_user, this path opens login without calling the callback and
						// without clearing the stored session id; the message toast still follows
						// if isShowToast is set.
						if(bean.getError().equals("no_user")){
							// session过期  重新登陆
							jumpPage(context, LoginActivity.class);
						}else if (connCallBack != null) {
							connCallBack.onFailBack(bean);
						}
						showToastMsg(context, bean.getMessage(), isShowToast);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg(context, "数据解析异常", true);
					if (connCallBack != null) {
						connCallBack.onFailBack(new ResultBean());
					}
				}
			}
		}.execute();
	}

	/**
	 * 跳转到指定页面
	 *
	 */
	private static void jumpPage(Context context, Class<?> cls) {
		// NEW_TASK is required when starting an activity from a non-Activity context such as the
		// application context used by the handler; CLEAR_TOP removes activities above an existing
		// instance of the target.
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 显示加载框
	 * 
	 */
	private static void showProgressDialog(final Context context,
			String message, boolean isShowProgress) {
		if (isShowProgress) {
			mProgressDialog = ProgressDialog
					.show(context,
							null,
							TextUtils.isEmpty(message) ? "正在处理数据，请稍后" : message,
							true, true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog with back finishes the screen, so the context must be an
			// Activity for this cast; touches outside do not cancel it.
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							((Activity) context).finish();
						}
					});
		}
	}

	/**
	 * 取消加载框
	 *
	 */
	private static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Clearing the reference makes repeated dismiss calls, such as onPostExecute and the
			// handler both dismissing, do nothing.
			mProgressDialog = null;
		}
	}

	private static void deliver(final Message msg, final Context context,
			final boolean isShowToast, final ConnCallBack connCallBack) {
		// Posts a runnable instead of sending the message, so the static fields are reassigned in
		// the same step that handles it and the handler sees this request's context, toast flag
		// and callback even if another connectionServer call overwrote them meanwhile.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mContext = context.getApplicationContext();
				mIsShowToast = isShowToast;
				mConnCallBack = connCallBack;
				handler.handleMessage(msg);
			}
		});
	}

	private static void showToastMsg(Context context, String msg,
			boolean isShowToast) {
		// Shows a toast only when the flag is set and the text is non-empty; a null message is
		// skipped.
		if (isShowToast && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 连接服务器  数据访问层
	 * 
	 * @param context	上下文对象
	 * @param url		接口地址
	 * @param object	接口参数 （UserBean Map JSONObject）
	 * @param connCallBack	控件刷新回调
	 */
	public static void connectionServer(final Context context, final String url,final Object object, 
			final ConnCallBack connCallBack, final boolean isShowProgress, final boolean isShowToast, final boolean isPost) {
		
		// 判断网络是否可用
		boolean isConnectInternet = NetworkStatueUtil.isConnectInternet(context);
		if (!isConnectInternet) {
			showToastMsg(context, "网络不可用，请检查网络设置", true);
			ResultBean bean = new ResultBean();
			bean.setMessage("网络不可用，请检查网络设置");
			if (connCallBack != null) {
				connCallBack.onFailBack(bean);
			}
			return;
		}
		
		// These are assigned before the thread starts and again just before this call's result
		// is handled.
		mContext = context.getApplicationContext();
		mIsShowToast = isShowToast;
		mConnCallBack = connCallBack;
		
		
		// The dialog is shown before the thread starts; every handler branch dismisses it.
		showProgressDialog(context, null, isShowProgress);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtil.showPrint(BASE_URL + url);
					String result;
					if (isPost) {
						result = http_post(url, object);
					} else {
						result = http_get(url, object);
					}
					LogUtil.showError(ConnectToServer.class,"result:" + result);
					// The result may be null after a non-200 status; the CONNECTION_SUCCESS branch
					// turns that into a failure callback.
					deliver(handler.obtainMessage(CONNECTION_SUCCESS, result), context, isShowToast, connCallBack);
				} catch (Exception e) {
					e.printStackTrace();
					String content = "post:\nurl:" + url;
					content += "\nparams:" + object;
					String sessionid = PreferencesManager.getInstance().getString("sessionid", "");
					content += "\nsessionid:" + (TextUtils.isEmpty(sessionid) ? "" : "******");
					String throwable = Tools.getCrashInfoToString(e);
					content += "\nthrowable:" + throwable;
					MobclickAgent.reportError(context, content);
					deliver(handler.obtainMessage(CONNECTION_FAIL), context, isShowToast, connCallBack);
				}
			}
		}).start();
	}
	
	/** 
	 * 从返回结果中保存学校类型
	 * 
	 */
	public static void configClass(String result) {
		try {
			// Reads extra.school_type: with "1" stored, a reply carrying "2" stores "2", while "0"
			// or "1" stores nothing.
			String schooltype = new JSONObject(result).getJSONObject("extra").getString("school_type");
			if(schooltype.equals("0") || schooltype.equals(PreferencesManager.getInstance().getString("school_type", ""))){
				//不存储学校类型
			}else {
				PreferencesManager.getInstance().putString("school_type", schooltype);
			}
		} catch (Exception e) {
			//不存储学校类型
		}
	}
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that first
	 * loads this class; both deliver and the non-200 paths in http_get and http_post run their
	 * work there.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECTION_SUCCESS:
				dismissProgressDialog();
				// A null result comes from a non-200 status, whose toast was already queued, so
				// this branch only reports a generic failure to the callback.
				if (msg.obj == null) {
					if (mConnCallBack != null) {
						ResultBean bean = new ResultBean();
						bean.setMessage("连接服务器失败~");
						mConnCallBack.onFailBack(bean);
					}
					return;
				}
				String resultstr = msg.obj.toString();
				// 保存学校类型
				configClass(resultstr);
				// 取出结果
				try {
					ResultBean bean = ResultBeanObject.getResultBean(resultstr);
					if (bean.getResponse().equalsIgnoreCase("ok")) {
						if (mConnCallBack != null) {
							mConnCallBack.onSuccessBack(bean);
						}
					} else {
						// On no_user, the stored session id is cleared so later requests send an
						// empty header, the user is flagged with isExist "0", and login opens; the
						// callback is not called.
						if(bean.getError().equals("no_user")){
							PreferencesManager.getInstance().putString("isExist", "0");//	逻辑标记用户状态
							// session过期  重新登陆，清除sessionid过期信息
							PreferencesManager.getInstance().putString("sessionid", "");
							if (mContext != null) {
								jumpPage(mContext, LoginActivity.class);
							}
						}else if(bean.getError().equalsIgnoreCase("no_class")) {
							// 班级信息不完整 
							if (mContext != null) {
								Intent intent = new Intent();
								intent.setClass(mContext, ClassSetActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("show", "false");
								mContext.startActivity(intent);
							}
						}else if(bean.getError().equalsIgnoreCase("no_book")) {
							// 教材信息不完整 
							if (mContext != null) {
								// 跳到教材设置页面
								Intent intent = new Intent();
								intent.setClass(mContext, BookSetActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("category", "book");
								mContext.startActivity(intent);
							}
						} else if(bean.getError().equalsIgnoreCase("no_workbook")) {
							// 默认教辅信息不完整
							if (mContext != null) {
								// 跳到本地教辅设置页面
								String data = bean.getData();
								// The data field is parsed as JSON; if that fails, control jumps
								// to the catch below and the parse-error failure is reported
								// instead of navigating.
								JSONObject object = new JSONObject(data);
								String book_id = "";
								if(object.has("book_id")){
									book_id = object.getString("book_id");
								}
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
								// A book_id of "0" opens book setup; any other value, including a
								// missing key that leaves it "", opens workbook setup.
								if(book_id.equals("0")){// 教材版本信息为空
									intent.setClass(mContext, BookSetActivity.class);
									intent.putExtra("category", "book");
								}else {// 章节信息为空
									intent.setClass(mContext, WorkBookSetActivity.class);
								}
								mContext.startActivity(intent);
							}
						}else {
							// Any error code not handled above reaches the callback.
							if (mConnCallBack != null) {
								mConnCallBack.onFailBack(bean);
							}
						}
					}
					// Runs for "ok" replies as well, so a non-empty success message is also shown
					// as a toast when mIsShowToast is set; only high_grade is silenced.
					if(!bean.getError().equalsIgnoreCase("high_grade")){// high_grade错误不提示
						if (mContext != null) {
							showToastMsg(mContext, bean.getMessage(), mIsShowToast);
						}
					}
				} catch (JSONException e) {
					// The parse-error toast ignores the toast flag and is always shown.
					showToastMsg(mContext, "数据解析异常", true);
					if (mConnCallBack != null) {
						ResultBean bean = new ResultBean();
						bean.setMessage("数据解析异常");
						mConnCallBack.onFailBack(bean);
					}
				}
				break;
			case CONNECTION_FAIL:
				dismissProgressDialog();
				// Without a stored context, this branch only dismisses the dialog and neither
				// shows a toast nor calls the callback.
				if (mContext != null) {
					showToastMsg(mContext, "连接服务器失败~", true);
					ResultBean bean = new ResultBean();
					bean.setMessage("连接服务器失败~");
					if (mConnCallBack != null) {
						mConnCallBack.onFailBack(bean);
					}
				}
				break;
			case CONNECTION_SERVER_FAIL:
				dismissProgressDialog();
				// 加载错误提错码
				if (msg.obj != null&&mContext!=null) {
					showToastMsg(mContext,msg.obj.toString(), true);
				}
				break;
			default:
				// Unknown message codes only dismiss the dialog.
				dismissProgressDialog();
				break;
			}
		}
	};
}
