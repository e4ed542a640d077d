/*
 * Lists the albums of one class and lets the user open, create or delete them. The class comes
 * from the account's class JSON: with one class it is fixed, and with several the first is
 * preselected and a chooser dialog switches class and reloads. Each album is a six-string array in
 * the list shared with XiangceAdapter, and onStart clears and refetches it whenever the screen
 * becomes visible. A long press records the row and album id and opens a confirm dialog. Its OK
 * button sends the delete request and removes the row when the server reports success.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.kd591.teacher.adapter.XiangceAdapter;
import com.kd591.teacher.domain.GCBean;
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

public class XiangceActivity extends Activity {
	private XiangceAdapter adapter;// 相册适配器
	/**
	 * Each array is date, name, count, empty class slot, cover URL and album id. Index 5 is read
	 * by the click and long-press handlers.
	 */
	private List<String[]> data;// 相册数据
	private ListView lv_xiagnce;// 相册List
	private final String URL = "http://www.school-album.example/xiangce/folder.ashx";// 获取相册信息地址
	private final String PREFIX = "http://www.school-album.example/xiangce/tupian/";// 图片前缀
	private String gradenum,classnum,gcname;
	private LinearLayout ll_add,ll_haveclass;// 无班级用户操作框
	private ListViewDialogAct dialogAct;// 选择班级框
	private ConfirmDialog confirmDialog;// 确认删除框
	/**
	 * Overwritten on each long press. The delete request sends this field.
	 */
	private String folder = "0";// 相册id
	/**
	 * Row removed from data after a successful delete.
	 */
	private int pos = 0;// 长按列表位置
	private LoadDialog dialog;//加载中
	private ImageView iv_add;//没有相册时添加
	private TextView tv_empty;// 列表为空提示
	
	//处理相册适配器刷新
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Rows are appended in the request callback. The refresh goes through this handler,
			// which is created with the activity on the main thread.
			adapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangce);
		initViews();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Without clearing, each return to the screen would append the albums a second time.
		data.clear();
		initData();
	}

	private void initData() {
		// When offline only a toast shows, and the list stays empty because onStart has just
		// cleared it.
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				// helper and the class fields are set in initViews, which onCreate runs before
				// onStart.
				jsonObject.put("schcode", helper.getSchcode());// 学校id
				jsonObject.put("gradenum", gradenum);// 年级id
				jsonObject.put("classnum", classnum);// 班级id
				// The body is a form field "data" holding the JSON, e.g.
				// data={"schcode":…,"gradenum":…,"classnum":…}.
				task.setParams("data=" + jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// When process_state is false no rows are added, but the list is still
							// refreshed and the dialog closed.
							if (object.getBoolean("process_state")) {
								JSONArray jsonArray = object.getJSONArray("data");
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject folderObject = jsonArray.getJSONObject(i);
									// The time keeps only the part before the first space, and the
									// cover name is prefixed with the image server path.
									String[] array = new String[] {
											// 时间
											folderObject.getString("time").split(" ")[0],
											// 相册名
											folderObject.getString("mc"),
											// 相册数量
											folderObject.getString("count"),
											// 班级
											"",
											// 封面
											PREFIX + folderObject.getString("fm"),
											// 相册id
											folderObject.getString("id") };
									data.add(array);
								}
							} 
							uiHandler.sendEmptyMessage(0);
							dialog.dismiss();
						} catch (Exception e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private KoudaiHXSDKHelper helper;// 账号帮助类
	
	private void initViews() {
		helper = KoudaiApplication.hxSDKHelper;
		confirmDialog = new ConfirmDialog(XiangceActivity.this);
		confirmDialog.setText("系统提示", "是否删除该相册（相册里的照片也会删除）？",
				"确定删除");
		confirmDialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					confirmDialog.dismiss();
					delete(folder);
					break;
				case R.id.btn_cancel:
					confirmDialog.dismiss();
					break;
				}
			}
		});
		iv_add = (ImageView) findViewById(R.id.iv_add);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_haveclass = (LinearLayout) findViewById(R.id.ll_haveclass);
		lv_xiagnce = (ListView) findViewById(R.id.lv_xiangce);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_xiagnce.setEmptyView(tv_empty);
		// 相册列表点击事件
		lv_xiagnce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] array = adapter.getItem(position);
				Intent intent = new Intent();
				// Index 5 is the album id, passed on as "folder".
				intent.putExtra("folder", array[5]);
				intent.setClass(XiangceActivity.this,
						MoreXiangceActivity.class);
				startActivity(intent);
			}
		});
		// 相册列表长按事件
		lv_xiagnce
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// pos and folder are read later by the confirm dialog's OK handler.
						// Returning true consumes the press so the item click does not also fire.
						pos = position;
						confirmDialog.showAtLocation(view, Gravity.CENTER, 0,
								0);
						dialog.setTxt("正在删除相册...");
						folder = adapter.getItem(pos)[5];
						return true;
					}
				});
		// Created before onStart runs, which clears it and fills it.
		data = new ArrayList<String[]>();
		adapter = new XiangceAdapter(this, data);
		lv_xiagnce.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");
		
		helper = KoudaiApplication.hxSDKHelper;
		try {
			// The account's class list is a JSON array of objects with gradenum, classnum and
			// gcname. Any parse failure is swallowed, leaving the layout visibilities as inflated.
			JSONArray jsonArray = new JSONArray(helper.getModel().getGc());
			int length = jsonArray.length();
			// Exactly one class hides the class chooser. Any other count, including zero, takes
			// the multi-class path.
			if(length ==1){
				//一个班级
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				gradenum = jsonObject.getString("gradenum");
				classnum = jsonObject.getString("classnum");
				gcname = jsonObject.getString("gcname");
				iv_add.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);
				ll_haveclass.setVisibility(View.GONE);
			}else{
				//多个班级
				 List<GCBean> gcBeans = new ArrayList<GCBean>();
				 for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The first class is the initial selection. With zero entries the class fields
					// stay null.
					if(i==0){
						gradenum = jsonObject.getString("gradenum");
						classnum = jsonObject.getString("classnum");
						gcname = jsonObject.getString("gcname");
					}
					GCBean bean= new GCBean(jsonObject.getString("gradenum"),
					 	jsonObject.getString("classnum"), 
					 	jsonObject.getString("gcname"));
					 gcBeans.add(bean);
				}	
				gradeAdapter = new GradednumAdapter(
						XiangceActivity.this, gcBeans);
				dialogAct = new ListViewDialogAct(XiangceActivity.this,
						gradeAdapter);
				dialogAct.setListener(listener);
				iv_add.setVisibility(View.GONE);
				ll_add.setVisibility(View.VISIBLE);
				ll_haveclass.setVisibility(View.VISIBLE);
			}	
		} catch (Exception e) {	
		}
	}

	GradednumAdapter gradeAdapter;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			// rbs is a static list in GradednumAdapter, so single selection is kept by clearing
			// every radio button, then checking the picked one.
			int size = GradednumAdapter.rbs.size();
			for (int i = 0; i < size; i++) {
				GradednumAdapter.rbs.get(i).setChecked(false);
			}
			GradednumAdapter.rbs.get(pos).setChecked(true);
			GCBean bean = gradeAdapter.getItem(pos);
			gradenum = bean.getGradenum();
			classnum = bean.getClassnum();
			gcname = bean.getGcName();
			dialogAct.dismiss();
			// Switching class clears the list and refetches for the new class.
			data.clear();
			initData();
		}
	};
	/*************************************************
	 * 显示班级选择
	 */
	public void showClassDialog(View mView) {
		dialogAct.showAtLocation(iv_add, Gravity.CENTER,
				0, 0);
	}

	/*************************************************
	 * 创建相册
	 */
	public void createXiangce(View mView) {
		// Passes the current class to the create screen. When the user comes back, onStart reloads
		// the list.
		Intent intent = new Intent();
		intent.putExtra("gradenum", gradenum);
		intent.putExtra("classnum", classnum);
		intent.putExtra("gcname", gcname);
		intent.setClass(this, CreateXiangceActivity.class);
		startActivity(intent);
	}

	/*************************************************
	 * 返回按钮点击事件
	 */
	public void back(View mView) {
		finish();
	}

	/*************************************************
	 * 
	 * 请求删除相册
	 * 
	 */
	private void delete(String xid) {
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(
					"http://www.school-album.example/xiangce/delete.ashx");
			try {
				JSONObject params = new JSONObject();
				// Sends the folder field set by the last long press.
				params.put("folder", folder);
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						// An empty response only closes the dialog and leaves the list as it is.
						if (!TextUtils.isEmpty(result)) {
							dialog.dismiss();
							System.out.println(result);
							try {
								// The row at pos is removed only when process_state is true.
								if(new JSONObject(result).getBoolean("process_state") && data.contains(data.get(pos))){
									data.remove(pos);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The list is refreshed even when the JSON could not be parsed.
							adapter.notifyDataSetChanged();
						} else {
							dialog.dismiss();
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
}
