/*
 * Publishes a vote for a chosen grade and class, made of a title, beizhu and contents typed by the
 * user, and reports whether the server accepted it. initView takes grade, class and class name
 * from the intent, then from the user's class list; with more than one class it builds a picker
 * whose choice replaces them. The publish button runs initUserData, which checks the three fields,
 * shows the loading dialog and posts them with the HX id and school code. The reply only dismisses
 * the dialog and shows a result message, so the screen stays open.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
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

public class FabuToupiaoActivity extends Activity implements View.OnClickListener,
        GetByAsyncTask.OnSuccessListencer {
    private LinearLayout ll_class;
    private TextView tv_classname;
    private EditText et_title, et_content, et_beizhu;
    private Button btn_fabu;
    private KoudaiHXSDKHelper helper;
    private final String URL = "http://www.school-app.example/teacher/fabuToupiao.ashx";
    private LoadDialog dialog;
    private String gcname;
    private String gradenum;
    private ImageView iv_back;
    private ListViewDialogAct dialogAct;
    GradednumAdapter gradeAdapter;
    private String classnum;
    /**
     * Picker callback. It unchecks every entry of GradednumAdapter's static rbs list and checks
     * the one at pos, then stores that bean's grade and class for the next publish. It also closes
     * the popup and shows the class name. pos indexes both rbs and gradeAdapter, so they must line
     * up.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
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
            tv_classname.setText(bean.getGcName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toupiao_fabu);
        ScreenUtils.initScreen(this);
        initView();
        // Created after initView and shown only from initUserData, which runs from a click after
        // onCreate.
        dialog = new LoadDialog(this, "正在发布投票");
    }

    private void initView() {
        helper = KoudaiApplication.hxSDKHelper;
        tv_classname = (TextView) findViewById(R.id.tv_class);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_fabu = (Button) findViewById(R.id.btn_fabu);
        btn_fabu.setOnClickListener(this);
        // Starting values come from the intent; the class list below replaces them unless it fails
        // to parse.
        gradenum = getIntent().getStringExtra("gradenum");
        classnum = getIntent().getStringExtra("classnum");
        gcname = getIntent().getStringExtra("gcname");
        tv_classname.setText(gcname);
        try {
            JSONArray jsonArray = new JSONArray(helper.getModel().getGc());
            int length = jsonArray.length();
            // Zero classes and several classes both land here. With zero, nothing is added, the
            // picker is empty and the intent values stay.
            if (length != 1) {
                List<GCBean> gcBeans = new ArrayList<GCBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Index 0 is the default class, used if the user never opens the picker.
                    if (i == 0) {
                        gradenum = jsonObject.getString("gradenum");
                        classnum = jsonObject.getString("classnum");
                        gcname = jsonObject.getString("gcname");
                        tv_classname.setText(gcname);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fabu:
                initUserData();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    /**
     * Relies on dialogAct, which only the multi-class branch of initView creates.
     */
    public void showClassDialog(View view) {
        dialogAct.showAtLocation(ll_class, Gravity.CENTER, 0, 0);
    }

    @Override
    public void success(String result) {
        finish();
    }

    private void initUserData() {
        String content = et_content.getText().toString();
        String title = et_title.getText().toString();
        String beizhu = et_beizhu.getText().toString();
        // Checks run in the order title, beizhu, contents. The first empty one gets a message and
        // focus, and a request is sent only when all three are filled. For example, with title
        // filled and beizhu empty, focus goes to et_beizhu even if contents is empty too.
        if (TextUtils.isEmpty(title)) {
            T.showShort(this, "标题未输入");
            et_title.requestFocus();
        } else if (TextUtils.isEmpty(beizhu)) {
            T.showShort(this, "备注未输入");
            et_beizhu.requestFocus();
        } else if (TextUtils.isEmpty(content)) {
            T.showShort(this, "投票详情未输入");
            et_content.requestFocus();
        } else {
            dialog.dialogShow();
            try {
                GetByAsyncTask task = new GetByAsyncTask(
                        URL);
                JSONObject jsonObject = new JSONObject();
                // Title, beizhu and contents are sent as typed, URL-encoded.
                jsonObject.put("title", URLEncoder.encode(title, "utf-8"));
                jsonObject.put("beizhu", URLEncoder.encode(beizhu, "utf-8"));
                jsonObject.put("contents", URLEncoder.encode(content, "utf-8"));
                jsonObject.put("tcid", helper.getHXId());
                jsonObject.put("schcode", helper.getSchcode());
                // gradenum and classnum are whatever the picker last set, or the defaults from
                // initView.
                jsonObject.put("gradenum", gradenum);
                jsonObject.put("classnum", classnum);
                // All fields travel as one JSON string in the data parameter.
                task.setParams("data=" + jsonObject.toString());
                task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean flag = jsonObject
                                    .getBoolean("process_state");
                            // Dismissed before the branch, so the dialog closes whichever message
                            // follows; a malformed reply is caught and also dismisses it. The
                            // activity stays open either way, so the form keeps its input.
                            dialog.dismiss();
                            if (flag) {
                                T.showShort(FabuToupiaoActivity.this,
                                        "您的动态发布成功");
                            } else {
                                T.showShort(FabuToupiaoActivity.this,
                                        "您的动态发布失败");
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
