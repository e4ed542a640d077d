/*
 * Collects an item's details and up to six photos, then posts them in two stages. initUserData
 * checks the six text fields and sends them as JSON to the posting endpoint; the reply's listener
 * passes the outcome to the handler. On success the handler keeps the returned wid and, if photos
 * were chosen, starts an HttpMultipartPost that uploads them tied to that wid; with no photos it
 * finishes the activity. Photos come from the camera, which writes into the file held in temp, or
 * from PhotoWallActivity, whose paths arrive through onNewIntent with code 100. temp is kept in
 * the saved instance state so a camera result can still find its file after the activity is
 * recreated.
 */
package com.kd591.teacher.dskt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.kd591.teacher.Constant;
import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.ScreenUtils;
import com.kd591.teacher.util.T;
import com.kd591.teacher.util.Utility;
import com.kd591.teacher.view.LoadDialog;
import com.kd591.teacher.wdbj.banjiquan.GVAdapter;
import com.kd591.teacher.wdbj.banjiquan.SelectPicPopupWindow;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布物品
 */
public class FabuActivity extends Activity implements View.OnClickListener,
		GetByAsyncTask.OnSuccessListencer {

	private EditText et_jiage;
	private EditText et_mingcheng;
	private EditText et_quyu;
	private EditText et_phone;
	private EditText et_lianxiren;
	private EditText et_xiangqing;
	private Button btn_fabu;
	private TextView tv_addphoto;
	private GVAdapter adapter;
	/**
	 * The grid adapter reads this list directly, so it shows changes only after
	 * notifyDataSetChanged; the list's size is also what the six-photo limit is checked against.
	 */
	private ArrayList<String> imagePathList;// 图片的地址List，用于适配器加载图片
	private SelectPicPopupWindow menuWindow; // 弹出框

	private LoadDialog dialog;
	private InputMethodManager imm;

	private KoudaiHXSDKHelper helper;

	private File dirPath;
	private Intent intent;
	/**
	 * The file the camera was told to write into: it is set just before the camera starts and read
	 * in onActivityResult, which is why onSaveInstanceState stores it.
	 */
	private File temp = null;
	private String filename;
	/**
	 * The id of the posted item as the server returned it; it stays "0" until a post succeeds and
	 * is then sent with the photo upload.
	 */
	private String wid = "0";

	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	private final String URL = "http://www.school-portal.example/ershou/fabu.ashx";
	private final String UPLOADURL = "http://www.school-portal.example/ershou/upload.ashx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时界面可能被系统回收：取回相机写入的文件
		if (savedInstanceState != null) {
			temp = (File) savedInstanceState.getSerializable("temp");
		}
		setContentView(R.layout.activity_ershou_fabu);
		ScreenUtils.initScreen(this);
		initView();
		dialog = new LoadDialog(this, "正在发布商品");
		// Camera shots are written into this cache directory, so it is created up front to give
		// the camera a place to write.
		dirPath = StorageUtils.getOwnCacheDirectory(this, Constant.PHOTOPATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("temp", temp);
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_jiage = (EditText) findViewById(R.id.et_jiage);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mingcheng = (EditText) findViewById(R.id.et_mingcheng);
		et_quyu = (EditText) findViewById(R.id.et_quyu);
		et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
		et_xiangqing = (EditText) findViewById(R.id.xiangqingEditText);
		btn_fabu = (Button) findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);
		tv_addphoto = (TextView) findViewById(R.id.tv_addphoto);
		tv_addphoto.setOnClickListener(this);

		GridView mainGV = (GridView) findViewById(R.id.photo_gridView);
		imagePathList = new ArrayList<String>();
		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);

		// The launching intent may already carry paths under "paths"; showImage adds them with the
		// same duplicate check and six-photo limit as later selections.
		showImage(getIntent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fabu:
			initUserData();
			break;
		case R.id.tv_addphoto:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(FabuActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(tv_addphoto, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		default:
			break;
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void success(String result) {
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with code 100 carries new photo paths; any other new intent, including
		// one with no code (read as -1), is ignored.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			showImage(intent);
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_paizhao:
				// The camera entry checks the limit before it starts: with six photos already
				// chosen, the toast is shown and no camera is launched.
				if (imagePathList.size() >= 6) {
					Utility.showToast(FabuActivity.this, "最多可添加6张图片。");
					break;
				}
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				// A name from the current time in milliseconds gives each shot its own file in
				// dirPath.
				filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
				temp = new File(dirPath, filename);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(temp));
				startActivityForResult(intentFromCapture, 2);
				break;
			case R.id.tv_chosephoto:
				// The gallery path starts with no limit check; showImage applies the six-photo
				// limit when the chosen paths come back.
				intent.setClass(FabuActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Fields are checked in display order (name, price, area, phone, contact, details); the first
	 * empty one gets a message and focus, and nothing is sent. TextUtils.isEmpty counts only
	 * zero-length text as empty, so text made only of spaces passes the check.
	 */
	private void initUserData() {
		String mingcheng = et_mingcheng.getText().toString();
		String jiage = et_jiage.getText().toString();
		String quyu = et_quyu.getText().toString();
		String phone = et_phone.getText().toString();
		String lianxiren = et_lianxiren.getText().toString();
		String xiangqing = et_xiangqing.getText().toString();

		if (TextUtils.isEmpty(mingcheng)) {
			T.showShort(this, "商品名称（标题）未填写");
			et_mingcheng.requestFocus();
			return;
		} else if (TextUtils.isEmpty(jiage)) {
			T.showShort(this, "请输入商品价格");
			et_jiage.requestFocus();
			return;
		} else if (TextUtils.isEmpty(quyu)) {
			T.showShort(this, "请输入所在区域");
			et_quyu.requestFocus();
			return;
		} else if (TextUtils.isEmpty(phone)) {
			T.showShort(this, "请输入号码");
			et_phone.requestFocus();
			return;
		} else if (TextUtils.isEmpty(lianxiren)) {
			T.showShort(this, "请输入联系人");
			et_lianxiren.requestFocus();
			return;
		} else if (TextUtils.isEmpty(xiangqing)) {
			T.showShort(this, "请输入商品的详情");
			et_xiangqing.requestFocus();
			return;
		} else {
			dialog.dialogShow();
			try {
				GetByAsyncTask task = new GetByAsyncTask(URL);
				JSONObject jsonObject = new JSONObject();
				// The free-text fields are URL-encoded as UTF-8 before they go into the JSON,
				// while phone and price go in as typed; the whole JSON is then sent as the single
				// data parameter.
				jsonObject.put("username",URLEncoder.encode(helper.getUsername(), "utf-8"));
				jsonObject.put("userid", helper.getHXId());
				jsonObject.put("title", URLEncoder.encode(mingcheng, "utf-8"));
				jsonObject.put("contents", URLEncoder.encode(xiangqing, "utf-8"));
				jsonObject.put("quyu", URLEncoder.encode(quyu, "utf-8"));
				jsonObject.put("lianxiren", URLEncoder.encode(lianxiren, "utf-8"));
				jsonObject.put("lianxiphone", phone);
				jsonObject.put("jiage", jiage);
				task.setParams("data=" + jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A reply that is not JSON or has no process_state throws, and the
							// catch only closes the dialog, which leaves the form open.
							boolean flag = jsonObject.getBoolean("process_state");
							if (flag) {
								// 返回wid
								wid = jsonObject.getString("data");
								// The outcome goes to the handler: what 0 means is success with
								// wid already stored, and 1 means the server rejected the post.
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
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

	/**
	 * Asks a crop activity for a 1:1 crop sized to the screen's width and height, with the bitmap
	 * returned in the result data; the result comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ScreenUtils.getScreenW());
		intent.putExtra("outputY", ScreenUtils.getScreenH());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 2:// 拍照
			// The camera wrote into temp, which was set when it was launched, so that path is
			// added; a cancelled camera wrote nothing, so nothing is added.
			if (resultCode != RESULT_OK) {
				break;
			}
			imagePathList.add(temp.getPath());
			adapter.notifyDataSetChanged();
			break;
		// 裁剪图片
		case 3:
			// For request 3, a path is added only when the result has both data and extras, and
			// the path added is temp's, the file from the last camera shot; otherwise only a
			// message is printed.
			if (data != null) {
				intent = data;
				Bundle extras = intent.getExtras();
				if (extras != null) {
					System.out
							.println(Environment.getExternalStorageDirectory()
									+ filename);
					imagePathList.add(temp.getPath());
					adapter.notifyDataSetChanged();
				} else {
					System.out.println("extras is null");
				}
			} else {
				System.out.println("data is null A");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新GirdView的信息
	 */
	private void showImage(Intent intent) {
		// Paths already in the list are skipped, and the loop stops once the list holds six. For
		// example, with four photos and three new distinct paths, two are added and the toast
		// appears for the third.
		ArrayList<String> paths = intent.getStringArrayListExtra("paths");
		if (paths != null) {

			boolean hasUpdate = false;
			for (String string : paths) {
				if (imagePathList.contains(string)) {
					continue;
				}
				System.out.println(string);
				if (imagePathList.size() == 6) {
					Utility.showToast(FabuActivity.this, "最多可添加6张图片。");
					break;
				} else {
					imagePathList.add(string);
					hasUpdate = true;
				}
			}

			// The adapter is refreshed only if at least one path was added.
			if (hasUpdate) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// With no photos the post is complete here; with photos, HttpMultipartPost gets
				// this activity and the same dialog, and it finishes the activity and shows the
				// final message itself.
				if (imagePathList.size() > 0) {
					// 开始上传图片
					HttpMultipartPost post = new HttpMultipartPost(
							FabuActivity.this, imagePathList, UPLOADURL, wid);
					post.setDialog(dialog);
					post.execute();
				} else {
					// 完成
					finish();
					T.showShort(FabuActivity.this, "您的商品已成功发布");
				}
				break;
			// The server answered with process_state false, so the form stays open for another
			// try.
			case 1:
				dialog.dismiss();
				T.showShort(FabuActivity.this, "发布商品失败");
				break;
			}
		}

	};
}
