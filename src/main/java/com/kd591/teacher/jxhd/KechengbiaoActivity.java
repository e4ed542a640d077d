/*
 * Shows one class's timetable for one day at a time. setData loads the whole week from the server
 * into two maps keyed by the server's weekday field: swMap holds slots c1–c5 and xwMap holds
 * c6–c10. The arrows step the shown date by a day and post its Calendar day of week to handler,
 * which redraws from the maps without a new request. uiHandler redraws after each load using
 * nowWeekday. Picking another class in the dialog clears both maps and reloads, and bianji packs
 * the maps into beans for the edit screen.
 */
package com.kd591.teacher.jxhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.adapter.KechangbiaoAdapter;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.domain.KechengbiaoBean;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ListViewDialogAct;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;
import com.kd591.teacher.widget.FullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KechengbiaoActivity extends Activity implements View.OnClickListener {

	/**
	 * Formats the shown date, for example a date in March 2024 on the 5th as "2024-03-05".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date date = new Date();
	/**
	 * Calendar DAY_OF_WEEK of date, from 1 (Sunday) to 7 (Saturday); it is the key used to read
	 * swMap/xwMap and is passed to the edit screen.
	 */
	private int nowWeekday;

	private TextView tv_gcname, tv_date, tv_week, tv_empty;
	private ImageView iv_left, iv_right;
	private FullListView lv_shangwu, lv_xiawu;

	/**
	 * Each value is a five-string array from one server row; put replaces an existing row for the
	 * same weekday, and only the class-switch listener clears the maps.
	 */
	private HashMap<Integer, String[]> swMap, xwMap;//上午和下午

	private KechangbiaoAdapter swAdapter, xwAdapter;

	private LoadDialog dialog;
	private KoudaiHXSDKHelper helper;
	/**
	 * Start as the first entry of the class list in initViews and change only through the
	 * class-switch listener.
	 */
	private String gradenum, classnum;// 选中的班级隶属的年级

	private LinearLayout ll_wx, ll_haveclass, ll_bianji1, ll_bianji2;
	private RelativeLayout rl_wzx, rl_zzx;
	private TextView tv_zzx, tv_wzx;
	private String zzx = "", wzx = "";
	/**
	 * Four-slot buffers handed to the list adapters; both handlers copy into them in place, so
	 * adapters built from them see the new courses.
	 */
	String[] swKecheng = new String[4], xwKecheng = new String[4];

	private ListViewDialogAct dialogAct;
	private GradednumAdapter gradeAdapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 日期,星期左右点击事件
			case R.id.iv_left:
				// Moving back one day from a Friday gives Thursday, DAY_OF_WEEK 5, shown as 星期四;
				// only the weekday is used as the key, so every week shows the same timetable.
				GregorianCalendar cl_left = new GregorianCalendar();
				cl_left.setTime(date);
				cl_left.add(GregorianCalendar.DATE, -1);
				date = cl_left.getTime();
				tv_date.setText(dateFormat.format(cl_left.getTime()));
				int d1 = cl_left.get(GregorianCalendar.DAY_OF_WEEK);
				nowWeekday = d1;
				tv_week.setText(getWeek(d1));
			   
				// The day is redrawn from the cached maps; changing the date makes no network
				// request.
				Message message1 = handler.obtainMessage();
				message1.arg1 = d1;
				handler.sendMessage(message1);
				break;
			case R.id.iv_right:
				GregorianCalendar cl_right = new GregorianCalendar();
				cl_right.setTime(date);
				cl_right.add(GregorianCalendar.DATE, 1);
				date = cl_right.getTime();
				tv_date.setText(dateFormat.format(cl_right.getTime()));
				int d2 = cl_right.get(GregorianCalendar.DAY_OF_WEEK);
				nowWeekday = d2;
				tv_week.setText(getWeek(d2));
				
				Message message2 = handler.obtainMessage();
				message2.arg1 = d2;
				handler.sendMessage(message2);
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kechengbiao);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart rather than onCreate refetches the timetable each time the screen
		// becomes visible again, such as after returning from the edit screen.
		setData();
	}

	private final String URL = "http://www.school-app.example/kechengbiao/list.ashx";

	/**
	 * 获取课程表信息
	 */
	private void setData() {
		// When offline only a toast is shown, and the maps and views keep whatever they already
		// held.
		if (CommonUtils.isNetWorkConnected(KechengbiaoActivity.this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject js = new JSONObject();
				js.put("schcode", helper.getSchcode());
				js.put("gradenum", gradenum);
				js.put("classnum", classnum);
				// The request body is the form field "data" holding the JSON with schcode,
				// gradenum and classnum.
				task.setParams("data=" + js.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					public void success(String data) {
						try {
							JSONObject js = new JSONObject(data);
							// A false process_state means no timetable for this class; uiHandler
							// message 0 then shows the empty view.
							if (js.getBoolean("process_state")) {
								JSONArray array = js.getJSONArray("data");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject object = array.getJSONObject(i);
									// Index 0 of the morning array is c1 and index 4 of the
									// afternoon array is c10; both handlers rely on this layout.
									String[] swArray = new String[5], xwArray = new String[5];
									swArray[0] = object.getString("c1");
									swArray[1] = object.getString("c2");
									swArray[2] = object.getString("c3");
									swArray[3] = object.getString("c4");
									swArray[4] = object.getString("c5");
									xwArray[0] = object.getString("c6");
									xwArray[1] = object.getString("c7");
									xwArray[2] = object.getString("c8");
									xwArray[3] = object.getString("c9");
									xwArray[4] = object.getString("c10");
									int weeday = object.getInt("weekday");
									swMap.put(weeday, swArray);
									xwMap.put(weeday, xwArray);
								}
								// Message 1 makes uiHandler render the day in nowWeekday from the
								// freshly filled maps.
								uiHandler.sendEmptyMessage(1);
								dialog.dismiss();
							} else {
								dialog.dismiss();
								// 表示没有数据
								uiHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							 // A missing key stops parsing mid-loop, so rows already put into the
							 // maps stay there while the failure toast is shown.
							 dialog.dismiss();
							e.printStackTrace();
							T.showShort(KechengbiaoActivity.this, "课程表加载失败");

						}
					}
				});
				task.get();
			} catch (JSONException e) {

			}

		} else {
			T.showShort(KechengbiaoActivity.this, R.string.net_error_tip);
		}
	}

	/**
	 * dialogAct exists only when the class list has more than one entry, and initViews shows
	 * ll_haveclass only in that case.
	 */
	public void showClassDialog(View view) {
		dialogAct.showAtLocation(ll_haveclass, Gravity.CENTER, 0, 0);
	}

	/**
	 * 编辑按钮点击事件
	 * 
	 * @param view
	 */
	public void bianji(View view) {
		System.out.println("bianji");
		// One bean per weekday in swMap; the afternoon array is looked up by the same key, and a
		// missing array turns into empty strings for its five slots.
		ArrayList<KechengbiaoBean> list = new ArrayList<KechengbiaoBean>();
		Iterator<Map.Entry<Integer, String[]>> entryIterator = swMap.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<Integer, String[]> entry = entryIterator.next();
			Integer key = entry.getKey();
			System.out.println("put weekday:" + key);
			String[] swArray = entry.getValue();
			String[] xwArray = xwMap.get(key);
			KechengbiaoBean bean = new KechengbiaoBean();
			bean.setC1(swArray == null ? "" : swArray[0]);
			bean.setC2(swArray == null ? "" : swArray[1]);
			bean.setC3(swArray == null ? "" : swArray[2]);
			bean.setC4(swArray == null ? "" : swArray[3]);
			bean.setC5(swArray == null ? "" : swArray[4]);
			bean.setC6(xwArray == null ? "" : xwArray[0]);
			bean.setC7(xwArray == null ? "" : xwArray[1]);
			bean.setC8(xwArray == null ? "" : xwArray[2]);
			bean.setC9(xwArray == null ? "" : xwArray[3]);
			bean.setC10(xwArray == null ? "" : xwArray[4]);
			bean.setWeekday(key);
			list.add(bean);
		}

		Intent intent = new Intent();
		intent.putExtra("list", list);
		// The edit screen gets the current day of week and the selected class along with the whole
		// week's rows.
		intent.putExtra("weekday", nowWeekday);
		intent.putExtra("gradenum", gradenum);
		intent.putExtra("classnum", classnum);
		intent.setClass(KechengbiaoActivity.this, KechengbiaoXiugaiActivity.class);
		startActivity(intent);
	}

	private void initViews() {
		
		ll_haveclass = (LinearLayout) findViewById(R.id.ll_haveclass);// 显示有课的界面
		ll_bianji1 = (LinearLayout) findViewById(R.id.ll_bianji1);
		ll_bianji2 = (LinearLayout) findViewById(R.id.ll_bianji2);
		tv_gcname = (TextView) findViewById(R.id.name);
		// 日期
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_week = (TextView) findViewById(R.id.tv_week);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		lv_shangwu = (FullListView) findViewById(R.id.lv_shangwu);
		lv_xiawu = (FullListView) findViewById(R.id.lv_xiawu);
		// The first render uses today's date and day of week.
		GregorianCalendar cl = new GregorianCalendar();
		cl.setTime(date);
		tv_date.setText(dateFormat.format(date));
		nowWeekday = cl.get(GregorianCalendar.DAY_OF_WEEK);
		tv_week.setText(getWeek(nowWeekday));

		swMap = new HashMap<Integer, String[]>();
		xwMap = new HashMap<Integer, String[]>();

		dialog = new LoadDialog(KechengbiaoActivity.this, "正在加载课程表");
		helper = KoudaiApplication.hxSDKHelper;

		ll_wx = (LinearLayout) findViewById(R.id.rl_wx);
		rl_zzx = (RelativeLayout) findViewById(R.id.rl_zzx);
		rl_wzx = (RelativeLayout) findViewById(R.id.rl_wzx);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_zzx = (TextView) findViewById(R.id.tv_zzx);
		tv_wzx = (TextView) findViewById(R.id.tv_wzx);
		try {
			// The stored value is a JSON array of objects with gradenum, classnum and gcname. With
			// exactly one class it is fixed and the class picker is hidden; otherwise the first
			// entry is selected and all entries fill the picker. An empty array takes the else
			// branch, leaving gradenum and classnum null.
			JSONArray js = new JSONArray(helper.getModel().getGc());//获取全部年级班级
			int length = js.length();
			if (length == 1) {
				JSONObject object = js.getJSONObject(0);
				gradenum = object.getString("gradenum");
				classnum = object.getString("classnum");
				tv_gcname.setText((object.getString("gcname")));
				ll_haveclass.setVisibility(View.GONE);
				ll_bianji1.setVisibility(View.GONE);
				ll_bianji2.setVisibility(View.VISIBLE);

			} else {
				
				List<GCBean> list = new ArrayList<GCBean>();
				for (int i = 0; i < js.length(); i++) {
					JSONObject gc = js.getJSONObject(i);
					if (i == 0) {
						gradenum = gc.getString("gradenum");
						classnum = gc.getString("classnum");
						tv_gcname.setText(gc.getString("gcname"));
					}
					GCBean bean = new GCBean(gc.getString("gradenum"), gc.getString("classnum"),
							gc.getString("gcname"));
					list.add(bean);
				}

				// The listener is attached so picking a row in the dialog switches the class.
				gradeAdapter=new GradednumAdapter(this, list);//获取年级的adapter
				dialogAct = new ListViewDialogAct(KechengbiaoActivity.this, gradeAdapter);
				dialogAct.setListener(listener);
				ll_haveclass.setVisibility(View.VISIBLE);
				ll_bianji1.setVisibility(View.VISIBLE);
				ll_bianji2.setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}
	}
	 

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 切换班级的监听器
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			// rbs is a static list on the adapter; unchecking every button and then checking pos
			// keeps exactly one class marked.
			int size = GradednumAdapter.rbs.size();
			for (int i = 0; i < size; i++) {
				GradednumAdapter.rbs.get(i).setChecked(false);
			}
			GradednumAdapter.rbs.get(pos).setChecked(true);
			GCBean bean = gradeAdapter.getItem(pos);
			gradenum = bean.getGradenum();
			classnum = bean.getClassnum();
			tv_gcname.setText(bean.getGcName());
			dialogAct.dismiss();
			// Clearing first means weekdays that the new class's response lacks are not shown with
			// the old class's courses.
			swMap.clear();
			xwMap.clear();
			setData();
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the day of week set by onClick.
			String[] swArray = swMap.get(msg.arg1);
			String[] xwArray = xwMap.get(msg.arg1);

			if (swArray!= null) {
				ll_wx.setVisibility(View.VISIBLE);
				rl_wzx.setVisibility(View.VISIBLE);
				rl_zzx.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
			   // Layout of the ten slots: c1 is shown on its own in tv_zzx and c10 in tv_wzx. The
			   // morning list gets c2–c5 (swArray[1..4]) and the afternoon list gets c6–c9
			   // (xwArray[0..3]).
			   zzx = swArray[0];
				wzx = xwArray[4];
				tv_zzx.setText(zzx);
				tv_wzx.setText(wzx);
				// swKecheng/xwKecheng are the same four-slot arrays on every call, so they are
				// overwritten rather than reallocated.
				System.arraycopy(swArray, 1, swKecheng, 0, 4);
				System.arraycopy(xwArray, 0, xwKecheng, 0, 4);
				// The first render builds both adapters; later renders reuse them and pass the
				// same buffers through setData.
				if (swAdapter == null) {
					swAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, swKecheng);
					xwAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, xwKecheng);
					lv_shangwu.setAdapter(swAdapter);
					lv_xiawu.setAdapter(xwAdapter);
				} else {
					swAdapter.setData(swKecheng);
					xwAdapter.setData(xwKecheng);
				}
			

			} else {
				// No row for this weekday: the slot views are hidden, the empty text is shown and
				// the lists are emptied.
				ll_wx.setVisibility(View.GONE);
				rl_wzx.setVisibility(View.GONE);
				rl_zzx.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
				if (swAdapter != null) {
					swAdapter.clear();
				}
				if (xwAdapter != null) {
					xwAdapter.clear();
				}
			}
			
		}
	};
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 means no timetable was returned; what 1 means the maps were just filled.
			switch (msg.what) {
				case 0:
					// 表示返回的数据为空
					ll_wx.setVisibility(View.GONE);
					rl_wzx.setVisibility(View.GONE);
					rl_zzx.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
					if (swAdapter != null) {
						swAdapter.clear();
						swAdapter.notifyDataSetChanged();
					}
					if (xwAdapter != null) {
						xwAdapter.clear();
						xwAdapter.notifyDataSetChanged();
					}
					break;
				case 1:
				// nowWeekday follows the arrows, so after a reload the day already on screen is
				// drawn, not necessarily today.
				String[] swArray = swMap.get(nowWeekday);
				String[] xwArray = xwMap.get(nowWeekday);
				if (swArray!= null) {
					ll_wx.setVisibility(View.VISIBLE);
					rl_wzx.setVisibility(View.VISIBLE);
					rl_zzx.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.GONE);
					 zzx = swArray[0];
					 wzx = xwArray[4];
					tv_zzx.setText(zzx);
					tv_wzx.setText(wzx);
					System.arraycopy(swArray, 1, swKecheng, 0, 4);
					System.arraycopy(xwArray, 0, xwKecheng, 0, 4);
					// Each load builds fresh adapters over the shared buffers and sets them on
					// both lists, replacing any that handler created.
					swAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, swKecheng);
                    xwAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, xwKecheng);
                    lv_shangwu.setAdapter(swAdapter);
                    lv_xiawu.setAdapter(xwAdapter);
				} else {
					// A load with no row for the shown day falls back to the empty view by posting
					// message 0 to this same handler.
					sendEmptyMessage(0);
				}

					break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps Calendar day-of-week constants 1–7 to Chinese day names; any other value returns null.
	 */
	private String getWeek(int weekday) {
		String week = null;
		switch (weekday) {
			case GregorianCalendar.SUNDAY:
				week = "星期日";
				break;
			case GregorianCalendar.MONDAY:
				week = "星期一";
				break;
			case GregorianCalendar.TUESDAY:
				week = "星期二";
				break;
			case GregorianCalendar.WEDNESDAY:
				week = "星期三";
				break;
			case GregorianCalendar.THURSDAY:
				week = "星期四";
				break;
			case GregorianCalendar.FRIDAY:
				week = "星期五";
				break;
			case GregorianCalendar.SATURDAY:
				week = "星期六";
				break;
		}
		return week;
	}
}
