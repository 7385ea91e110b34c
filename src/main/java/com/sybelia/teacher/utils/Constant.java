/*
 * Holds the app's constants: int codes 0 to 10 for kinds of selectable data, subject ids, the API
 * version, and endpoint paths that callers join to a base address. Most path fields are public
 * static but not final, so any class can reassign them at runtime. Paths ending in "=" or "?"
 * expect the caller to append a value or query. registClassInterf contains a %ID marker that the
 * caller must replace.
 */
package com.sybelia.teacher.utils;

import com.sybelia.teacher.api.ConnectToServer;

/**
 * 
 * 功能：定义常量值（注册、登陆等）
 */
public class Constant {
	/**
	 * Earth and BOOK both equal 0, so they cannot be separate case labels in one switch.
	 */
	public static final int Earth = 0;

	/**
	 * BOOK through OPENSUB run from 0 to 10 with no gaps or repeats, so each kind keeps a distinct
	 * code.
	 */
	public static final int BOOK = 0;// 纲要
	public static final int WORKBOOK = 1;// 工具报
	public static final int AREA = 2;// 区域
	public static final int SCHOOL = 3;// 学校
	public static final int CLASS = 4;// 班级
	public static final int CLASS_SET = 5;// 班级设置
	public static final int GRADE = 6;// 年级
	public static final int COUNTY = 7;// 区县
	public static final int CITY = 8;// 城市
	public static final int PROVINCE = 9;// 省份
	public static final int OPENSUB = 10;// 开通服务科目

	/**
	 * Subject ids are strings, so compare them with equals rather than ==.
	 */
	public static final String PRIM_MATH_ID = "21";// 小学数学标识
	public static final String MID_MATH_ID = "22";// 初中数学标识
	public static final String PRIM_ENG = "91";// 小学英语标识

	public static int VERSION_SDK = 5;

	/**
	 * Unlike the fields below, this holds a full address rather than a path.
	 */
	public static String httpStrOpen = "http://android.schoolapp.example";// 开通科目
	/**
	 * Takes the value of ConnectToServer.BASE_URL when Constant is initialised.
	 */
	public static String httpStr = ConnectToServer.BASE_URL;// 基本网址
	public static String loginInterf = "/tea/account/auth/";// 登录
	/**
	 * The city id is appended directly after "city_id=".
	 */
	public static String registCityInterf = "/tea/account/register/city/?city_id=";// 获取城市
	/**
	 * Ends in "?", so the caller appends the whole query string; getTaskListInterf works the same
	 * way.
	 */
	public static String registCountyInterf = "/tea/account/register/city/?";// 获取区/县
	public static String registSchoolInterf = "/tea/account/register/";// 获取学校
	/**
	 * Callers replace "%ID" with the school id, for example with String.replace("%ID", id).
	 */
	public static String registClassInterf = "/tea/account/register/%ID/schoolclass/"; //获取班级
	public static String isRegistInterf = "/tea/account/register/mobile/?phone_number=";// 验证手机号
	public static String registInterf = "/tea/account/register/";// 注册
	
	/**
	 * resetPwdGetCode and getAccountSMSpass share one path, as do resetPwd and getNewPass;
	 * reassigning one field of a pair does not change the other.
	 */
	public static String resetPwdGetCode = "/tea/account/reset_password/vcode/";// 重置密码获取短信验证码
	public static String resetPwd = "/tea/account/reset_password/";// 重置密码
	public static String subManageInterf = "/tea/account/profile/";// 老师个人信息管理
	public static String adviceInterf = "/tea/system/feedback/";// 意见反馈
	/**
	 * This path already carries a query, so any further parameters must start with "&".
	 */
	public static String newVersonInterf = "/tea/system/version/?type=4";// 最新版本
	public static String downloadAppInterf = "/tea/system/download/?downtype=2";// 下载新的app
	public static String setClassInterf = "/tea/account/reset_class/";// 班级科目设置
	public static String getSubInterf = "/tea/account/ziyuan/subjectlist/";// 科目列表
	public static String getWorkSubInterf = "/tea/account/ziyuan/workbook/subjectlist/";// 科目列表
	/**
	 * GradeInfoFragment appends the subject id, then "&grade=" and the grade id.
	 */
	public static String getBookListInterf = "/tea/account/ziyuan/booklist/?subject_id=";// 教材列表
	public static String setBookInterf = "/tea/account/setuserbook/";// 设置教材
	public static String getWorkBookInterf = "/tea/account/ziyuan/getworkbook/?book_id=";// 工具报
	public static String setWorkBookInterf = "/tea/account/setworkbook/";// 设置工具报
	public static String getCatalogInterf = "/tea/math/catalog/";// 获取课标目录
	public static String getWorkBookCatalogInterf = "/tea/math/workbook/catalog/";// 获取工具报目录
	public static String getAccountSMSpass = "/tea/account/reset_password/vcode/";// 获取短信验证码
	public static String getNewPass = "/tea/account/reset_password/";// 重置密码
	public static String getSystemInfoInterf = "/tea/system/msg/";//系统消息
	/**
	 * A file-scheme prefix for the app's bundled assets, not a server path, so it is not joined to
	 * httpStr.
	 */
	public static String browserJSUrl = "file:///android_asset/";//浏览器地址
	public static String getMenuData = "/tea/index/";// 菜单数据
	public static String getSituationInterf = "/tea/math/class/";//老师课堂Tab
	public static String getAnalysisInterf = "/tea/math/workbook/analysis/rank/";//学情分析——排名
	public static String getTaskAnalysisClassInterf = "/tea/math/task/get_class/";//拿取任务的班级
	public static String getQuesAnalysisInterf = "/tea/math/workbook/analysis/question/";//学情分析——习题分析
	public static String getKnowAnalysisInterf = "/tea/math/workbook/analysis/knowledge/";//学情分析——知识点分析
	public static String getFocus = "/tea/math/focus/";//学习关注
	public static String getStuChapterMore = "/tea/math/workbook/analysis/detail/question/";//学情分析——章节完成度
	public static String getStuKnowInterf = "/tea/math/workbook/analysis/detail/knowledge/";//学情分析——知识点完成度
	public static String getStuQuesAddInterf = "/tea/math/workbook/analysis/question/stat/";//学情分析——错误描述
	public static String getStuQuesAnalyInterf = "/tea/math/workbook/analysis/question/explain/";//学情分析——习题解析
	public static String getStuKnowExpInterf = "/tea/math/workbook/analysis/knowledge/explain/";//学情分析——知识点解析
	public static String getWorkBookSourceInterf = "/tea/math/task/source/?cid=";//获取工具报
	public static String getPubTestInterf = "/tea/math/task/questions/?cids=";//获取工具报下面的习题
	public static String getTaskListInterf = "/tea/math/task/list/?";//获取发布任务列表
	public static String getTaskClassRank = "/tea/math/task/rank/";//获取任务班级排名情况
	public static String getSendTaskInterf = "/tea/math/task/add_task/";//发布任务
	public static String getTaskAnalyQuestion = "/tea/math/task/question/";//任务统计分析——页面
	public static String getTaskAnalyQuestionStat = "/tea/math/task/question/stat/";//任务统计分析——错误描述
	/**
	 * The same path as getTaskAnalyQuestion.
	 */
	public static String getTaskAnalyQuestionExplain = "/tea/math/task/question/";//任务统计分析——习题解析
	public static String getTaskAnalyKnowledge  = "/tea/math/task/knowledge/";//任务统计分析——知识点分析
	public static String getCommunicateInterf = "/tea/communicate/list/1/";//拿取班级信息
	public static String getCommuStuInterf = "/tea/communicate/students/";//点击班级信息显示学生列表
	public static String sendStudentCommuContentInterf = "/tea/communicate/send/";//发布老师与学生沟通消息
	public static String getStudenContent = "/tea/communicate/detail/";//拿取学生聊天内容
	public static String deleteStuInfo = "/tea/communicate/delete/";//删除单个同学的沟通插件内容
	public static String deleteTaskInterf = "/tea/math/task/cancel_task/";//删除任务
	public static String getServerTime = "/tea/math/task/servertime/";//获取服务器时间
	/**
	 * The only path here without the "/tea" prefix.
	 */
	public static String bindDevice = "/getui/bind_device/";//向服务器发送cid
	public static String getClassList = "/tea/account/classlist/";//个人信息验证页面，拿取班级列表
	public static String quitClass = "/tea/account/quitclass/";//个人信息验证页面，退出班级
	
	
	public static final int CUR_VRSION_API = 8;//当前接口版本号
	

}
