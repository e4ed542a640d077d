/*
 * Lists the current user's own second-hand postings. initView sets up the list with its empty view
 * and adapter. When a network is available it posts the user's HX id as JSON to a fixed endpoint.
 * The success callback appends one row per returned record to the adapter's list, and the loading
 * dialog is dismissed on every outcome of parsing. The back handler finishes the activity.
 */
package com.kd591.teacher.dskt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二手
 * 
 */
public class MyErshouActivity extends Activity implements View.OnClickListener{
	private final String URL="http://www.school-portal.example/ershou/mlist.ashx";
	/**
	 * Shared with the adapter. Each entry is a five-element array holding the JSON values title,
	 * jiage, quyu, time and id in that order, so the adapter reads them by index.
	 */
	private List<String[]> data;
	private ListView lv_ershou;
	private MyErshouAdapter adapter;
	private TextView mEmpty;
	private KoudaiHXSDKHelper helper;
	private LoadDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myershou);
		initView();
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		// 数据加载
		lv_ershou = (ListView) findViewById(R.id.lv_ershou);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// 关联文字提示
		lv_ershou.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter=new MyErshouAdapter(this, data);
		lv_ershou.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task=new GetByAsyncTask(URL);
			try {
				JSONObject object=new JSONObject();
				// The request is keyed by the HX id from the application-wide helper and sent as
				// "data=" plus this object's JSON text.
				object.put("userid", helper.getHXId());
				task.setParams("data="+object.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							// The dialog is dismissed whether process_state is true or false; rows
							// are added only when it is true.
							if (jsonObject.getBoolean("process_state")) {
								JSONArray array=jsonObject.getJSONArray("data");
								for (int i = 0,l=array.length(); i < l; i++) {
									JSONObject childObject=array.getJSONObject(i);
									String[] item=new String[]{childObject.getString("title"),childObject.getString("jiage"),childObject.getString("quyu"),childObject.getString("time"),childObject.getString("id")};
									data.add(item);// 添加数据
								}
								adapter.notifyDataSetChanged();// 数据更新
								dialog.dismiss();
							}else {
								dialog.dismiss();
							}
						} catch (JSONException e) {
							// On a parse error the adapter is not notified, so rows added before
							// the failure stay in data without being redrawn.
							dialog.dismiss();
							e.printStackTrace();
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
	
	 /**
     * 返回键监听
     * @param v
     */
    public void back(View v) {
    	finish();
    }

	
	@Override
	public void onClick(View v) {
		
	}
}
