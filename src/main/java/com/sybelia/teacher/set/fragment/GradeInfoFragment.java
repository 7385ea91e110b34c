/*
 * Shows the grades held in the static items list, highlights the row whose name matches the
 * current grade id, and on a tap requests the book list for the static subid and the chosen grade.
 * A successful reply replaces BookInfoFragment.items, then both lists are refreshed. The static
 * fields items, subid, selectGradeStr and adapter are shared by every instance. The adapter is
 * dropped in onPause and rebuilt in onResume, so refresh() does nothing while the fragment is
 * paused.
 */
package com.sybelia.teacher.set.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.BookBean;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Activity.BookSetActivity;
import com.sybelia.teacher.set.Javabean.Book.GradeListBean;
import com.sybelia.teacher.set.Javabean.Book.WorkBookResult;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.GlobalTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年级
 */
@SuppressLint("NewApi")
public class GradeInfoFragment extends ListFragment {
	private String TAG = "GradeInfoFragment";
	/**
	 * The adapter reads this list on every getCount and getView, so callers change it in place and
	 * then call refresh().
	 */
	public static List<GradeListBean> items = new ArrayList<GradeListBean>();
	/**
	 * Appended directly after getBookListInterf, whose text ends in "subject_id=", so this becomes
	 * that query value.
	 */
	public static String subid="";
	/**
	 * Static so the static refresh() can reach it; it is null between onPause and onResume.
	 */
	private static GradeInfoAdaper adapter = null;
	public static String selectGradeStr = "";
	Context context;
	/**
	 * Stays empty until a row is tapped or getView first runs, which then copies the activity's
	 * user_grade into it; isChoiceClass compares it with each row's name to pick the highlighted
	 * row.
	 */
	public String grade_id="";//年级id
	private List<BookBean> bookBeanList = null;
	BookBean bookBean = null;
	private BookSetActivity mBookSetActivity = null;
	String httpUrl = "";
	public ProgressDialog progressDialog = null;
	public GradeInfoFragment() {
		super();
	}

	/** 刷新列表 */
	public static void refresh() {
		if (adapter != null) {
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
		adapter = new GradeInfoAdaper(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be a BookSetActivity; getView reads user_grade from it
		// whenever grade_id is still empty.
		mBookSetActivity = (BookSetActivity) getActivity();
		getListView().setBackgroundColor(Color.parseColor("#EEEEEE"));
		// A zero (transparent) cache colour hint keeps the grey background visible while the list
		// scrolls.
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(Color.parseColor("#FFFFFF")));
		getListView().setDividerHeight(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, which builds and sets a new adapter when this one is null.
		adapter = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter == null) {
			adapter = new GradeInfoAdaper(getActivity());
			setListAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		selectGradeStr = "";
		selectGradeStr = items.get(position).getName();
		grade_id = items.get(position).getId();
		// For example, subid "21" and grade id "3" give getBookListInterf + "21&grade=3", which
		// ends in "?subject_id=21&grade=3".
		httpUrl = Constant.getBookListInterf
				+ subid + "&grade=" + grade_id;
		// grade_id is already updated here, but the highlight is redrawn only in onSuccess; onFail
		// leaves both lists unchanged.
		getGradeDataHttp(httpUrl);
	}

	public class GradeInfoAdaper extends BaseAdapter {
		ViewHolder holder = null;
		private LayoutInflater mInflater;

		public GradeInfoAdaper(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean, so callers index items themselves, as
			// onListItemClick does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 负责绘制item界面
			// A new row is inflated on every call, and its holder is stored as the row's tag.
			View view = mInflater
					.inflate(R.layout.view_sub_select_grade_item, null);
			holder = new ViewHolder();
			holder.selectLayout = (LinearLayout) view.findViewById(R.id.selectLayout);
			holder.sub_selectText = (TextView) view.findViewById(R.id.sub_selectText);
			holder.sub_selectImg = (TextView) view.findViewById(R.id.sub_selectImg);
			holder.sub_selectImg.setVisibility(View.GONE);
			holder.sub_selectText.setText(items.get(position).getName());
			// Because grade_id is a field, the first row drawn stores user_grade in it, and later
			// rows use that value.
			if(grade_id.equals("")){
				grade_id = mBookSetActivity.user_grade;
			}
			// For example, grade_id "3" matches only the row named 三年级, which is drawn teal with
			// light text; every other row is drawn grey.
			if (isChoiceClass(grade_id,
					items.get(position).getName())) {
				holder.selectLayout.setBackgroundColor(Color
						.parseColor("#21B5B4"));
				holder.sub_selectText.setTextColor(Color
						.parseColor("#F9F9F9"));
			} else {
				holder.selectLayout.setBackgroundColor(Color
						.parseColor("#EEEEEE"));
				holder.sub_selectText.setTextColor(Color
						.parseColor("#999999"));
			}
			view.setTag(holder);
			return view;
		}

		public class ViewHolder {
			public LinearLayout selectLayout;
			public TextView sub_selectText;
			public TextView sub_selectImg;
		}
	}
	
	/**
	 * Matches an id "1"–"9" to a name 一年级–九年级 by array index. For example, ("3", "三年级") gives
	 * true. When neither is in its table, both indexes stay -1, and the result is false.
	 */
	private boolean isChoiceClass(String grade_id, String grade_name) {
		boolean result = true;
		int idLoc = -1;
		int nameLoc = -1;
		String[] grade_ids = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		String[] grade_names = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
				"七年级", "八年级", "九年级" };
		for (int i = 0; i < grade_ids.length; i++) {
			if (grade_id.equals(grade_ids[i])) {
				idLoc = i;
				break;
			}
		}
		for (int i = 0; i < grade_names.length; i++) {
			if (grade_name.equals(grade_names[i])) {
				nameLoc = i;
				break;
			}
		}
		// An id found in the table with a name that is not found also fails, because nameLoc stays
		// -1 and differs from idLoc.
		if (idLoc == -1 || idLoc != nameLoc) {
			return false;
		}
		return result;
	}
	
	/**
	 * 根据年级获取当前学科下的所有教材
	 * 
	 * @param url
	 */
	public void getGradeDataHttp(String url) {
		RequestServer
				.getWorkBookData(getActivity(), url, null, new RequestServer.Callback() {

					@Override
					public void onSuccess(Object object) {
						// onSuccess casts the reply to WorkBookResult, so getWorkBookData must
						// deliver that type.
						WorkBookResult workBookResult = (WorkBookResult) object;
						ResultBean resultBean=workBookResult.getResultBean();
						GlobalTools.setTaost(resultBean.getMessage(),
								getActivity());
						bookBeanList = workBookResult.getWorkbook_list();
						// The list is cleared before copying, so the reply replaces the old books;
						// an empty workbook_list leaves BookInfoFragment with no items.
						BookInfoFragment.items.clear();
						for (int i = 0; i < bookBeanList.size(); i++) {
							bookBean = bookBeanList.get(i);
							BookInfoFragment.items.add(bookBean);
						}
						BookInfoFragment.refresh();
						// Redraws the grade rows so the highlight moves to the newly chosen
						// grade_id.
						GradeInfoFragment.refresh();
					}

					@Override
					public void onFail(Object object) {

					}
				}, true, true, false);
	}

	/**
	 * Replaces bookBeanList with one new BookBean per element of the "data" array; getJSONArray
	 * and getJSONObject throw JSONException when the key is missing or an element is not an
	 * object.
	 */
	public void setData(JSONObject jsonStr) throws JSONException {
		bookBeanList = new ArrayList<BookBean>();
		JSONArray dataIson = jsonStr.getJSONArray("data");
		int size = dataIson.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObj = dataIson.getJSONObject(i);
			jsonObj.optString("id");
			jsonObj.optString("name");
			BookBean bookBean = new BookBean();
			bookBeanList.add(bookBean);
		}
	}
}
