/*
 * Lists the votes for the teacher's class, opens one for viewing, deletes one after a confirmation
 * and starts the publish screen. initView reads the teacher's classes from the helper's model.
 * With exactly one class, that class is fixed and the publish icon shows; with several, the first
 * is the default and a pop-up list switches between them. getData and the pull-to-refresh handler
 * send the same request (school code, grade, class and id) and append the parsed items to data,
 * and uiHandler then refreshes the adapter. The id field carries the id of the last item received
 * into the next request; switching class resets it to "0" and clears the list.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.adapter.ToupiaoAdapter;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.domain.Toupiao;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ListViewDialogAct;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;
import com.kd591.teacher.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToupiaoActivity extends Activity {
	private String gradenum,classnum,gcname;
	// 投票列表控件
	private ListView lv_toupiao;
	// 返回数据
	private List<Toupiao> data;
	private final String URL = "http://www.school-portal.example/toupiao/list.ashx";
	/**
	 * Starts at "0". Each parsed item overwrites it, so after a response it holds the last item's
	 * id, which goes out as the id parameter of the next list request.
	 */
	private String id = "0";
	private ToupiaoAdapter adapter;
	private LoadDialog dialog;
	GradednumAdapter gradeAdapter;
	/**
	 * Checked before a pull-to-refresh request is sent.
	 */
	private boolean isloading;
	// 下拉刷新Layout
	private SwipeRefreshLayout swipeRefreshLayout;
	// 环信id
	private KoudaiHXSDKHelper helper;
	private TextView mEmpty;
	private ConfirmDialog confirmDialog;
	// 切换年级、班级控件
	private LinearLayout ll_add, ll_haveclass;
	private ImageView iv_fabu;
	private ListViewDialogAct dialogAct;
	/**
	 * pos and toupiaoid are set together on a long press and read by delete when the user
	 * confirms.
	 */
	private int pos = 0;
	private String toupiaoid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao);
		initView();
	}

	/**
	 * init view
	 */
	private void initView() {		
		helper = KoudaiApplication.hxSDKHelper;
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setText("系统提示","是否删除此投票信息？","确定删除");
		confirmDialog.setListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					// 点击确定
					confirmDialog.dismiss();
					// delete sends the field toupiaoid, which holds the same value as the argument
					// passed here.
					delete(toupiaoid);
					break;
				case R.id.btn_cancel:
					confirmDialog.dismiss();
					break;				
				}
			}					
		});

		lv_toupiao = (ListView) findViewById(R.id.lv_toupiao);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_haveclass = (LinearLayout) findViewById(R.id.ll_haveclass);
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		lv_toupiao.setEmptyView(mEmpty);
		data = new ArrayList<Toupiao>();
		adapter = new ToupiaoAdapter(this, data);
		// 单击查看详情
		lv_toupiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toupiao item = data.get(position);
				Intent it = new Intent();
				it.setClass(ToupiaoActivity.this, ToupiaoopeActivity.class);
				// The detail page URL is built from the item id, so id "12" gives
				// .../toupiao.aspx?id=12. The id and title are also passed, for the info request
				// and the display.
				it.putExtra("URL", "http://www.school-portal.example/toupiao/toupiao.aspx?id=" + item.getId());
				it.putExtra("id", item.getId());
				it.putExtra("title", item.getTitle());
				startActivity(it);
			}
		});
		// 长按删除
		lv_toupiao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				pos = position;
				confirmDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
				// dialog is created later in initView, but this listener only runs on a user long
				// press, after initView has returned.
				dialog.setTxt("正在删除投票信息...");
				toupiaoid = adapter.getItem(position).getId();
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the detail page.
				return true;
			}    		
		});
		lv_toupiao.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");		
		helper = KoudaiApplication.hxSDKHelper;
		try {
			JSONArray gcAry = new JSONArray(helper.getModel().getGc());
			int len = gcAry.length();
			// With one class, grade, class and class name are fixed and no switcher is needed.
			// gcname is assigned only in this branch.
			if (len == 1) {
				JSONObject gcObj = gcAry.getJSONObject(0);
				gradenum = gcObj.getString("gradenum");
				classnum = gcObj.getString("classnum");
				gcname = gcObj.getString("gcname");
				iv_fabu.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);
				ll_haveclass.setVisibility(View.GONE);
			}else {
				List<GCBean> gcb = new ArrayList<GCBean>();
				for (int i = 0; i < gcAry.length(); i++) {
					JSONObject gcObj = gcAry.getJSONObject(i);
					if (i == 0) {
						gradenum = gcObj.getString("gradenum");
						classnum = gcObj.getString("classnum");
					}
					GCBean b = new GCBean(gcObj.getString("gradenum"), gcObj.getString("classnum"), gcObj.getString("gcname"));
					gcb.add(b);
				}
				gradeAdapter = new GradednumAdapter(this, gcb);    	
				dialogAct = new ListViewDialogAct(this, gradeAdapter);    
				dialogAct.setListener(listener);
				iv_fabu.setVisibility(View.GONE);
				ll_add.setVisibility(View.VISIBLE);
				ll_haveclass.setVisibility(View.VISIBLE);
			}	
		} catch (Exception e) {

		}

		// 设置下拉刷新监听
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The work runs 1000 ms after the pull, through a Handler created here on the
				// thread that called onRefresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Loads only when the list is scrolled to its first item; otherwise it
						// just shows the no-more-messages toast.
						if (lv_toupiao.getFirstVisiblePosition() == 0 && !isloading) {
							try {
								JSONObject obj = new JSONObject();
								obj.put("schcode", helper.getSchcode());
								obj.put("gradenum", gradenum);
								obj.put("classnum", classnum);
								// Uses the same parameters as getData, including the current id,
								// and the returned items are appended without clearing data.
								obj.put("id", id);								
								// 网络请求在后台进行，结果回到主线程
								GetByAsyncTask task = new GetByAsyncTask(URL);
								task.setParams("data=" + obj.toString());
								task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
									@Override
									public void success(String result) {
										try {
											JSONObject jsonObj = new JSONObject(result);
											if (jsonObj.getBoolean("process_state")) {
												JSONArray listArray = jsonObj.getJSONArray("data");
												int len = listArray.length();
												for (int i = 0; i < len; i++) {
													JSONObject childObject = listArray.getJSONObject(i);
													Toupiao entity = new Toupiao();
													id = childObject.getString("id");
													entity.setTitle(childObject.getString("title"));
													entity.setTimestamp(0L);
													entity.setId(id);
													entity.setTime(childObject.getString("time"));
													data.add(entity);
												}																					
											}
											uiHandler.sendEmptyMessage(0);
										} catch (JSONException e) {
										}
									}
								});
								task.get();
							} catch (final Exception e) {
								// A failure while building the request stops the spinner and
								// returns early, skipping the steps below.
								swipeRefreshLayout.setRefreshing(false);
								return;
							}
							isloading = false;							
						} else {
							T.showShort(ToupiaoActivity.this,
									getResources().getString(R.string.no_more_messages));
						}
						// Stops the spinner on the normal path, whether or not a request was sent.
						swipeRefreshLayout.setRefreshing(false);										
					}
				}, 1000);
			}
		});
		getData();
	}

	/**
	 * Created during activity construction, so handleMessage runs on the main looper and the
	 * adapter is notified on the UI thread. The message's what value is ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			adapter.notifyDataSetChanged();
		}
	};
	
	// 点击选择班级后，刷新界面
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
			// GradednumAdapter.rbs is a static list of radio buttons. All of them are unchecked
			// and only the picked row is checked, so exactly one class shows as selected.
			int len = GradednumAdapter.rbs.size();
			for (int i = 0; i < len; i++) {
				GradednumAdapter.rbs.get(i).setChecked(false);
			}
			GradednumAdapter.rbs.get(pos).setChecked(true);
			GCBean gc = gradeAdapter.getItem(pos);
			gradenum = gc.getGradenum();
			classnum = gc.getClassnum();
			dialogAct.dismiss();
			// Resetting id and clearing data makes the reload for the new class start like the
			// first load, instead of appending to the old class's list.
			ToupiaoActivity.this.id = "0";
			data.clear();						
			getData();
		}
	};

	/**
	 * back
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/*
	 * 按钮打开年级选择列表
	 */
	public void showClassDialog(View view) {
		// dialogAct exists only when initView took the multi-class branch.
		dialogAct.showAtLocation(iv_fabu, Gravity.CENTER, 0, 0);
	}

	/**
	 * 打开发布投票页面按钮
	 */
	public void addToupiao(View v) {
		Intent intent = new Intent();
		// gcname is null unless the teacher has exactly one class.
		intent.putExtra("gradenum", gradenum);
		intent.putExtra("classnum", classnum);
		intent.putExtra("gcname", gcname);
		intent.setClass(this, FabuToupiaoActivity.class);
		startActivity(intent);
	}

	//获取所有投票数据
	private void getData() {
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject params  = new JSONObject();
				params.put("schcode", helper.getSchcode());
				params.put("gradenum", gradenum);
				params.put("classnum", classnum);
				params.put("id", id);
				task.setParams("data=" + params.toString());
				System.out.println("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {						
						try {
							System.out.println(result);
							JSONObject jsonObj = new JSONObject(result);							
							// With process_state false nothing is added, but the adapter is still
							// refreshed and the dialog closed.
							if(jsonObj.getBoolean("process_state")){
								JSONArray listArray = jsonObj.getJSONArray("data");
								int len = listArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject childObject = listArray.getJSONObject(i);
									Toupiao entity = new Toupiao();
									id = childObject.getString("id");
									entity.setTitle(childObject.getString("title"));
									entity.setTimestamp(0L);
									entity.setId(id);
									entity.setTime(childObject.getString("time"));
									data.add(entity);
								}								
							}
							uiHandler.sendEmptyMessage(0);
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}					
					}
				});
				task.get();
			} catch (Exception e) {
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	//删除投票
	private void delete(String toupiaoid){
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask("http://www.school-portal.example/toupiao/delete.ashx");
			try {
				JSONObject params  = new JSONObject();
				// Uses the field toupiaoid that was set on the long press.
				params.put("toupiaoid", this.toupiaoid);
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {					
					@Override
					public void success(String result) {
						// Any non-empty reply is taken as success without being parsed. The row at
						// the long-pressed pos is then removed from data and the list is redrawn.
						// An empty reply only closes the dialog.
						if (!TextUtils.isEmpty(result)) {
							dialog.dismiss();
							System.out.println(result);
							if (data.contains(data.get(pos))) {
								data.remove(data.get(pos));
							}
							adapter.notifyDataSetChanged();									
						}else {
							dialog.dismiss();
						}						
					}
				});
				task.get();
			} catch (Exception e) {
			}
		}else {
			T.showShort(this, R.string.net_error_tip);
		}
	}			
}
