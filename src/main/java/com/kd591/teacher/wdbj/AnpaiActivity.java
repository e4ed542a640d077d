/*
 * Loads a list of time and contents pairs for the school's current term and shows them in a list
 * view. On create, when the network is connected, it shows a loading dialog and builds a request
 * body from the school code, the term's start year and the term number. It then registers a
 * callback that parses the reply into the list backing the adapter. Without a network it shows a
 * message and the list stays empty, so its empty view is shown.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.adapter.AnpaiAdapter;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnpaiActivity extends Activity {
    private final String URL = "http://www.school-app.example/anpai/list.ashx";
    private ListView lv_anpai;
    private KoudaiHXSDKHelper helper;
    /**
     * Each element is {time, contents}. The same list instance is handed to the adapter, so rows
     * appear by appending to it and notifying the adapter.
     */
    private List<String[]> data;
    private AnpaiAdapter adapter;
    private LoadDialog dialog;
    private TextView mEmpty;
    /**
     * Only the four-digit year is formatted from it.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong);
        initView();
    }

    private void initView() {
        helper = KoudaiApplication.hxSDKHelper;
        lv_anpai = (ListView) findViewById(R.id.lv_anpai);
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        // The empty view shows whenever the adapter has no rows, which includes the time before
        // the reply arrives and any failed load.
        lv_anpai.setEmptyView(mEmpty);
        data = new ArrayList<String[]>();
        adapter = new AnpaiAdapter(this, data);
        lv_anpai.setAdapter(adapter);
        dialog = new LoadDialog(this, "正在加载数据");
        if (CommonUtils.isNetWorkConnected(this)) {
            dialog.dialogShow();
            GetByAsyncTask task = new GetByAsyncTask(URL);
            try {
                // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, a
                // September call gives 9, which falls in the else branch below and sends term "1".
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("schcode", helper.getSchcode());
                // The year the term began: in January the autumn term (xueqi "1") began last year.
                Calendar termStart = Calendar.getInstance();
                // Example: in January of year Y, years is sent as Y-1 with term "1"; in February
                // it is Y with term "0".
                if (month == 1) {
                    termStart.add(Calendar.YEAR, -1);
                }
                jsonObject.put("years", format.format(termStart.getTime()));
                // term: February to August is "0", otherwise "1"
                if (month < 9 && month >= 2) {
                    jsonObject.put("xueqi", "0");
                } else {
                    jsonObject.put("xueqi", "1");
                }
                // The whole JSON object is sent as the value of a single data parameter.
                task.setParams("data=" + jsonObject.toString());
                task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

                    @Override
                    public void success(String result) {
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            // Rows are added only when process_state is true. The dialog is
                            // dismissed on this path, on the false path and on a parse error
                            // alike.
                            if (object.getBoolean("process_state")) {
                                JSONArray jsonArray = object
                                        .getJSONArray("data");
                                String[] array;
                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject childObject = jsonArray
                                            .getJSONObject(i);
                                    // A fresh array is made per item because the list holds
                                    // references; reusing one array would make every row show the
                                    // last item.
                                    array = new String[2];
                                    array[0] = childObject.getString("time");
                                    array[1] = childObject.getString("contents");
                                    data.add(array);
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
            } catch (Exception exception) {
            }

        } else {
            T.showShort(this, R.string.net_error_tip);
        }
    }

    public void back(View view) {
        finish();
    }
}
