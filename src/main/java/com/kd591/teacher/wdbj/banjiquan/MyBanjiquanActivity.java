/*
 * Lists the posts published by the current user. initView requests them once from onCreate with
 * the user's id. The success listener appends each entry to the list shared with
 * MyBanjiquanAdapter as a three-element string array, then refreshes the adapter. There is no
 * paging and no reload while the screen stays open.
 */
package com.kd591.teacher.wdbj.banjiquan;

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
 * 我的班级圈界面，显示所有由我发布的内容
 * 
 */
public class MyBanjiquanActivity extends Activity implements View.OnClickListener {


    /**
     * Each element is {id, content, time}, in that order, as filled from the server reply.
     */
    private List<String[]> data;
    private ListView lv_banjiquan;
    private MyBanjiquanAdapter adapter;
    private KoudaiHXSDKHelper helper;
    private LoadDialog dialog;
    private TextView mEmpty;
    private final String URL = "http://www.class-circle.example/banjiquan/mlist.ashx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myershou);
        initView();

    }

    private void initView() {
        helper = KoudaiApplication.hxSDKHelper;
        lv_banjiquan = (ListView) findViewById(R.id.lv_ershou);
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        lv_banjiquan.setEmptyView(mEmpty);
        data = new ArrayList<String[]>();
        // 将数据封装进Adapter中，显示数据
        adapter = new MyBanjiquanAdapter(this, data);
        lv_banjiquan.setAdapter(adapter);
        dialog = new LoadDialog(this, "正在加载数据");
        // When offline only a toast is shown, and the list stays empty, so mEmpty is displayed.
        if (CommonUtils.isNetWorkConnected(this)) {
            dialog.dialogShow();
            GetByAsyncTask task = new GetByAsyncTask(URL);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", helper.getHXId());
                task.setParams("data=" + jsonObject.toString());
                task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

                    @Override
                    public void success(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // 解析数据
                            boolean success = object.getBoolean("process_state");
                            // A false process_state or malformed JSON only closes the dialog. The
                            // list stays as it was.
                            if (success) {
                                JSONArray array = object.getJSONArray("data");
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject childObject = array.getJSONObject(i);
                                    // A missing field throws JSONException, which stops the loop.
                                    // Rows added before it stay in data, but the adapter is not
                                    // notified.
                                    String temp[] = {childObject.getString("id"), childObject.getString("content"), childObject.getString("time")};
                                    data.add(temp);
                                }
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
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

    @Override
    public void onClick(View view) {
    }

    public void back(View view) {
        finish();
    }
}
