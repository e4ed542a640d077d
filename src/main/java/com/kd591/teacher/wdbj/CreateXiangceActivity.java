/*
 * Lets the user name a new album for a class, sends it to the server, then opens the upload screen
 * for that album. initView fills grade, class and class name first from the intent and then from
 * the user's class list; with more than one class it builds a picker whose selection overwrites
 * those fields. On the create button, initUserData checks the name, cleans and encodes it, and
 * posts it with the HX id, the school code and the chosen grade and class. On a true process_state
 * it starts UploadXiangceActivity with the returned data and finishes.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ListViewDialogAct;
import com.kd591.teacher.util.ScreenUtils;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateXiangceActivity extends Activity implements View.OnClickListener,
        GetByAsyncTask.OnSuccessListencer {
    private LinearLayout ll_class;
    private TextView tv_class;
    private EditText et_folder;
    private Button btn_create;
    private ImageView iv_back;
    private LoadDialog dialog;
    private KoudaiHXSDKHelper helper;
    private String gcname;
    private String gradenum;
    private ListViewDialogAct dialogAct;
    GradednumAdapter gradeAdapter;
    private String classnum;
    /**
     * Runs when a class is picked in the popup. It clears every entry of the adapter's static rbs
     * list and checks the one at pos. It then copies that bean's grade and class into the fields
     * used by the create request, closes the popup and shows the class name. pos indexes both rbs
     * and gradeAdapter, so the two must line up.
     */
    private android.widget.AdapterView.OnItemClickListener listener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                long id) {
            int size = GradednumAdapter.rbs.size();
            for (int i = 0; i < size; i++) {
                GradednumAdapter.rbs.get(i).setChecked(false);
            }
            GradednumAdapter.rbs.get(pos).setChecked(true);
            GCBean bean = gradeAdapter.getItem(pos);
            gradenum = bean.getGradenum();
            classnum = bean.getClassnum();
            dialogAct.dismiss();
            tv_class.setText(bean.getGcName());
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_xiangce_create);
        ScreenUtils.initScreen(this);
        initView();
        // Built after initView. It is shown only from click handlers, which run after onCreate
        // returns.
        dialog = new LoadDialog(this, "正在创建相册");
    }

    private void initView() {
        helper = KoudaiApplication.hxSDKHelper;
        tv_class = (TextView) findViewById(R.id.tv_class);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        et_folder = (EditText) findViewById(R.id.et_folder);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_create = (Button) findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);
        // Intent extras are the starting values; the class list parsed below overrides them unless
        // parsing throws.
        gradenum = getIntent().getStringExtra("gradenum");
        classnum = getIntent().getStringExtra("classnum");
        gcname = getIntent().getStringExtra("gcname");
        tv_class.setText(gcname);
        try {
            JSONArray jsonArray = new JSONArray(helper.getModel().getGc());
            int length = jsonArray.length();
            // Any count other than one, including zero, takes this branch. With zero the loop adds
            // nothing and the intent values stay.
            if (length != 1) {
                List<GCBean> gcBeans = new ArrayList<GCBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The first class becomes the default selection, so a request sent without
                    // using the picker targets it.
                    if (i == 0) {
                        gradenum = jsonObject.getString("gradenum");
                        classnum = jsonObject.getString("classnum");
                        gcname = jsonObject.getString("gcname");
                        tv_class.setText(gcname);
                    }
                    GCBean bean = new GCBean(jsonObject.getString("gradenum"),
                            jsonObject.getString("classnum"),
                            jsonObject.getString("gcname"));
                    gcBeans.add(bean);
                }
                gradeAdapter = new GradednumAdapter(this, gcBeans);
                dialogAct = new ListViewDialogAct(this, gradeAdapter);
                dialogAct.setListener(listener);
                ll_class.setVisibility(View.VISIBLE);
            } else {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                gradenum = jsonObject.getString("gradenum");
                classnum = jsonObject.getString("classnum");
                gcname = jsonObject.getString("gcname");
                ll_class.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs dialogAct, which exists only when initView took the multi-class branch.
     */
    public void showClassDialog(View view) {
        dialogAct.showAtLocation(ll_class, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                initUserData();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void success(String result) {
        // Finishes the screen when called as this class's own success callback; the create request
        // registers a separate listener.
        finish();
    }

    private void initUserData() {
        String folder = et_folder.getText().toString();
        // An empty name stops here: no dialog is shown and no request is made.
        if (TextUtils.isEmpty(folder)) {
            T.showShort(this, "相册名称未输入");
            et_folder.requestFocus();
        } else {
            dialog.dialogShow();
            try {
                GetByAsyncTask task = new GetByAsyncTask(
                        "http://www.school-app.example/xiangce/createFolder.ashx");
                JSONObject jsonObject = new JSONObject();
                // Square brackets become full-width 【 and 】, straight quotes become ”, and braces
                // are dropped; for example a[b]{c}"d becomes a【b】c”d. The result is then
                // URL-encoded as UTF-8.
                folder = folder.replace("[", "【").replace("]", "】")
                        .replace("\"", "”").replace("{", "").replace("}", "");
                jsonObject.put("mc", URLEncoder.encode(folder, "utf-8"));
                jsonObject.put("tcid", helper.getHXId());
                jsonObject.put("schcode", helper.getSchcode());
                jsonObject.put("gradenum", gradenum);
                jsonObject.put("classnum", classnum);
                task.setParams("data=" + jsonObject.toString());
                task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean flag = jsonObject
                                    .getBoolean("process_state");
                            // The loading dialog is dismissed before branching, so it closes on
                            // both success and failure. A reply that is not valid JSON or lacks
                            // process_state lands in the catch, which also dismisses it.
                            dialog.dismiss();
                            if (flag) {
                                T.showShort(CreateXiangceActivity.this,
                                        "您的相册创建成功");
                                Intent intent = new Intent();
                                // The response's data string is passed on as the folder extra,
                                // then this screen finishes and so is removed from the back stack.
                                intent.putExtra("folder",
                                        jsonObject.getString("data"));
                                intent.setClass(CreateXiangceActivity.this,
                                        UploadXiangceActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                T.showShort(CreateXiangceActivity.this,
                                        "您的相册创建失败");
                            }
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

        }
    }

    public void back(View view) {
        finish();
    }
}
