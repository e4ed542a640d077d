/*
 * Shows a paged feed of class-circle posts for one grade and class, fetched as JSON from the
 * server and shown in an XListView through BanjiquanAdapter. onCreate builds the views and picks
 * the starting grade and class from the helper's model. Each onStart resets the paging cursor
 * minid to "0", clears the list and calls initData, and pull-to-load-more calls initData again
 * with the last seen id. Replies pass through uiHandler to Jiexi, which appends Pengyouquan
 * entries to the shared data list and advances minid. While the screen is started, a
 * "banjiquan.pinglun" broadcast sent after a comment is posted updates one row.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kd591.teacher.Constant;
import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.activity.BaseActivity;
import com.kd591.teacher.adapter.BanjiquanAdapter;
import com.kd591.teacher.adapter.GradednumAdapter;
import com.kd591.teacher.domain.GCBean;
import com.kd591.teacher.domain.Pengyouquan;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ListViewDialogAct;
import com.kd591.teacher.util.ScreenUtils;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanjiquanActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {


    private FabuAndMyPopupWindow menuWindow;
    private XListView lv_banjiquan;
    private List<Pengyouquan> data;
    private Handler mHandler;
    private BanjiquanAdapter adapter;
    /**
     * List endpoint; initData posts every page request here.
     */
    private final String URL = "http://www.class-circle.example/banjiquan/list.ashx";
    /**
     * Paging cursor sent as "id". "0" asks for the first page, and Jiexi overwrites it with the
     * wxid of the last entry in each reply, so the next load-more continues after that entry.
     * Every full reload sets it back to "0" first.
     */
    private String minid = "0";
    /**
     * getImages prepends this to each relative "imgurl", so "a.jpg" becomes PREFIX + "a.jpg".
     */
    private final String PREFIX = "http://www.class-circle.example/banjiquan/tupian/";
    private KoudaiHXSDKHelper helper;
    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Parses the server's "time" field in yyyy-MM-dd HH:mm form into epoch milliseconds for
     * Pengyouquan timestamps. Any other shape throws ParseException, which Jiexi catches.
     */
    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private TextView mEmpty;
    private ProgressBar pb_head;
    private LoadDialog dialog = null;
    private LinearLayout ll_add;
    private LinearLayout ll_haveclass;
    private ImageButton ib_circleclass_send;
    private ListViewDialogAct dialogAct;
    /**
     * Grade and class whose feed is shown. initViews sets them from the first entry of the user's
     * class list, and the class dialog changes them. They are sent with every list request and
     * passed on to SendActivity.
     */
    private String gradenum;
    private String classnum;
    GradednumAdapter gradeAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banjiquan);
        ScreenUtils.initScreen(this);
        // initViews must finish before onStart, which clears data and shows the dialog that
        // initViews creates.
        initViews();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("banjiquan.pinglun");
        // Registered here and unregistered in onStop, so comment broadcasts only reach the feed
        // while the screen is started.
        registerReceiver(receiver, filter);
        // Resetting the cursor and clearing the list makes each return to the screen reload the
        // first page instead of appending it again.
        minid = "0";
        data.clear();
        initData();
    }

    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * 初始化数据，不带参数
     */
    private void initData() {
        // When offline, only a toast is shown. No request is made and the loading dialog is not
        // opened.
        if (CommonUtils.isNetWorkConnected(this)) {
            dialog.dialogShow();
            GetByAsyncTask task = new GetByAsyncTask(URL);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("schcode", helper.getSchcode());
                jsonObject.put("gradenum", gradenum);
                jsonObject.put("classnum", classnum);
                jsonObject.put("id", minid);
                // The JSON goes as a single form field named data, carrying the school code,
                // grade, class and paging id.
                task.setParams("data=" + jsonObject.toString());
                System.out.println("data=" + jsonObject.toString());
                task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

                    @Override
                    public void success(String result) {
                        // A non-empty reply goes to uiHandler as what 0 for parsing. An empty
                        // reply sends what 1, which only refreshes the adapter, and the dialog is
                        // closed here because Jiexi will not run.
                        if (!TextUtils.isEmpty(result)) {
                            Message message = uiHandler.obtainMessage();
                            message.obj = result;
                            message.what = 0;
                            uiHandler.sendMessage(message);
                        } else {
                            uiHandler.sendEmptyMessage(1);
                            dialog.dismiss();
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

    /**
     * 初始化控件
     */
    private void initViews() {
        lv_banjiquan = (XListView) findViewById(R.id.lv_banjiquan);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_haveclass = (LinearLayout) findViewById(R.id.ll_haveclass);
        ll_add.setOnClickListener(this);
        // 当XListView没有数据时，显示此布局的内容
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        lv_banjiquan.setEmptyView(mEmpty);
        pb_head = (ProgressBar) findViewById(R.id.pb_head);
        ib_circleclass_send = (ImageButton) findViewById(R.id.ib_circleclass_send);
        ib_circleclass_send.setOnClickListener(this);
        mHandler = new Handler();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.head_listview, null);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head_img);
        // The avatar is read from the cache directory as <username>.jpg. decodeFile yields null
        // when the file is missing or unreadable, and the default avatar is used instead.
        String path = Constant.NEWSCACHEPATH + KoudaiApplication.getInstance().getUsername()
                + ".jpg";
        Bitmap bit = BitmapFactory.decodeFile(path);
        if (bit == null) {
            iv_head.setBackgroundResource(R.drawable.default_avatar);
        } else {
            iv_head.setImageBitmap(bit);
        }
        // The header is added before setAdapter, which older Android releases require.
        lv_banjiquan.addHeaderView(view);
        data = new ArrayList<Pengyouquan>();
        adapter = new BanjiquanAdapter(this, data);
        // Only load-more is enabled. Pull-to-refresh is turned off, so onRefresh is not reached by
        // pulling.
        lv_banjiquan.setPullLoadEnable(true);
        lv_banjiquan.setPullRefreshEnable(false);
        lv_banjiquan.setXListViewListener(this);
        lv_banjiquan.setAdapter(adapter);
        dialog = new LoadDialog(this, "正在加载朋友圈");
        helper = KoudaiApplication.hxSDKHelper;
        // gc is a JSON array of the user's classes. With exactly one entry that class is fixed,
        // the send button shows and the class picker stays hidden. With any other count the first
        // entry becomes the default and every entry fills the picker. An empty array leaves
        // gradenum and classnum null. Any parse error is swallowed at whatever point it occurs.
        try {
            // 只有一个班级时不显示班级选择，数据由onStart加载
            JSONArray jsonArray = new JSONArray(helper.getModel().getGc());
            int length = jsonArray.length();
            if (length == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                gradenum = jsonObject.getString("gradenum");
                classnum = jsonObject.getString("classnum");
                ib_circleclass_send.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                ll_haveclass.setVisibility(View.GONE);
            } else {
                List<GCBean> gradeBean = new ArrayList<GCBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i == 0) {
                        gradenum = jsonObject.getString("gradenum");
                        classnum = jsonObject.getString("classnum");
                    }
                    GCBean bean = new GCBean(jsonObject.getString("gradenum"), jsonObject.getString("classnum"), jsonObject.getString("gcname"));
                    gradeBean.add(bean);
                }
                gradeAdapter = new GradednumAdapter(this, gradeBean);
                dialogAct = new ListViewDialogAct(this, gradeAdapter);
                dialogAct.setListener(listener);
                ib_circleclass_send.setVisibility(View.GONE);
                ll_add.setVisibility(View.VISIBLE);
                ll_haveclass.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public void showClassDialog(View v) {
        // dialogAct only exists after the multi-class branch of initViews has run.
        dialogAct.showAtLocation(ll_haveclass, Gravity.CENTER, 0, 0);
    }

    // dialog 点击事件
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // rbs is a static list of the dialog's radio buttons. Unchecking all of them and then
            // checking the tapped one leaves only that one checked. pos indexes both rbs and the
            // adapter's items.
            int size = GradednumAdapter.rbs.size();
            for (int i = 0; i < size; i++) {
                GradednumAdapter.rbs.get(i).setChecked(
                        false);
            }
            GradednumAdapter.rbs.get(pos)
                    .setChecked(true);
            GCBean bean = gradeAdapter.getItem(pos);
            gradenum = bean.getGradenum();
            classnum = bean.getClassnum();
            dialogAct.dismiss();
            // Switching class resets the cursor and list, then loads the first page of the newly
            // chosen class.
            minid = "0";
            data.clear();
            initData();
        }

    };
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {


        public void onClick(View v) {
            // The popup is dismissed before acting. "fabu" opens SendActivity with the current
            // grade and class, and "my" opens the user's own posts.
            menuWindow.dismiss();

            switch (v.getId()) {

                case R.id.tv_fabu:
                    Intent fabuIntent = new Intent();
                    fabuIntent.putExtra("gradenum", gradenum);
                    fabuIntent.putExtra("classnum", classnum);
                    fabuIntent.setClass(BanjiquanActivity.this,
                            SendActivity.class);
                    startActivity(fabuIntent);

                    break;
                case R.id.tv_my:
                    Intent myIntent = new Intent();
                    myIntent.setClass(BanjiquanActivity.this,
                            MyBanjiquanActivity.class);
                    startActivity(myIntent);
                    break;


                default:
                    break;
            }


        }

    };

    @Override
    public void back(View view) {
        finish();
    }

    private void onLoad() {
        // Ends both the refresh and the load-more indicators. Jiexi calls this after every reply
        // outcome.
        lv_banjiquan.stopRefresh();
        lv_banjiquan.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Makes no request. It shows the header progress bar for 2000 ms, then hides it and stops
        // the list indicators.
        pb_head.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pb_head.setVisibility(View.GONE);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Fetches the page after the current minid, and Jiexi appends it to what is already
        // loaded.
        initData();
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there,
     * where touching the adapter and views is allowed.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    System.out.println("jiexi");
                    Jiexi((String) msg.obj);
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        ;
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the adapter the "name:text" comment and the row position that
            // CommentPopuwindow put in the intent. The position defaults to 0 when missing.
            if (intent.getAction().equals("banjiquan.pinglun")) {
                String txt = intent.getStringExtra("txt");
                int position = intent.getIntExtra("pos", 0);
                adapter.setPinglun(txt, position);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the single-class send button and the multi-class add row open the same menu
            // popup at the bottom of the screen.
            case R.id.ib_circleclass_send:
            case R.id.ll_add:
                // 实例化FabuAndMyPopupWindow
                menuWindow = new FabuAndMyPopupWindow(
                        BanjiquanActivity.this, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(ib_circleclass_send, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
        }

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int code = intent.getIntExtra("code", 0);
        // An intent with code 1000 only writes a log line.
        if (code == 1000) {
            System.out.println("执行了");
        }
    }

    /**
     * Expects a reply of the form {"process_state": bool, "data": [...]}. Entries are appended,
     * never replaced, so pages build up until a reload clears data.
     */
    private void Jiexi(String data) {
        try {
            JSONObject object = new JSONObject(data);
            boolean result = object.getBoolean("process_state");
            if (result) {
                JSONArray jsonArray = object.getJSONArray("data");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject cobject = jsonArray.getJSONObject(i);
                    // Overwritten for every entry, so after the loop minid holds the last entry's
                    // wxid, which is the cursor for the next page.
                    minid = jsonArray.getJSONObject(i).getString("wxid");
                    Pengyouquan model = new Pengyouquan();
                    model.setTimestamp(dataFormat.parse(cobject
                            .getString("time")).getTime());
                    model.setTitle(cobject.getString("content"));
                    model.setUname(cobject.getString("username"));
                    model.setLocalheadpath(Constant.HEADPATH
                            + cobject.getString("userid") + ".jpg");
                    model.setUrlheadpath("http://www.class-circle.example/heads/student/"+cobject.getString("userid")
                            + ".jpg");
                    model.setWxid(minid);
                    ArrayList<String> imagedata = null;
                    // getString on an array value returns its JSON text, so an empty array "[]"
                    // has length 2 and still goes through getImages, giving an empty list. Only an
                    // empty string skips this step, and the same holds for "pl" below.
                    if (cobject.getString("imgs").length() > 0) {
                        imagedata = getImages(cobject.getJSONArray("imgs"));
                        model.setImageURLData(imagedata);
                    }
                    ArrayList<String> commentdata = null;
                    if (cobject.getString("pl").length() > 0) {
                        commentdata = getPinglun(cobject.getJSONArray("pl"));

                    } else {
                        // With no comment text, a single placeholder "<username>:" welcome line is
                        // shown.
                        commentdata = new ArrayList<String>();
                        commentdata.add(model.getUname() + ":欢迎大家积极评论！");
                    }
                    model.setCommentData(commentdata);
                    // The parameter named data hides the field, so this.data is needed to reach
                    // the shared list.
                    this.data.add(model);
                }
                dialog.dismiss();
                onLoad();
                adapter.notifyDataSetChanged();
            } else {
                dialog.dismiss();
                adapter.notifyDataSetChanged();
                onLoad();
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            dialog.dismiss();
            onLoad();
        }
    }

    /**
     * 遍历图片的URL
     *
     * @param array
     * @return
     */
    private ArrayList<String> getImages(JSONArray array) {
        // Any failure stops the loop and returns the URLs collected so far.
        int size = array.length();
        ArrayList<String> data = new ArrayList<String>();
        try {
            for (int i = 0; i < size; i++) {
                JSONObject mobject = array.getJSONObject(i);
                data.add(PREFIX + mobject.getString("imgurl"));
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 遍历评论
     *
     * @param array
     * @return
     */
    private ArrayList<String> getPinglun(JSONArray array) {
        // Collects each element's "pinglun" string. Any failure returns what was collected before
        // it.
        int size = array.length();
        ArrayList<String> data = new ArrayList<String>();
        try {
            for (int i = 0; i < size; i++) {
                JSONObject mobject = array.getJSONObject(i);
                data.add(mobject.getString("pinglun"));
            }
        } catch (Exception e) {
        }
        return data;
    }
}
