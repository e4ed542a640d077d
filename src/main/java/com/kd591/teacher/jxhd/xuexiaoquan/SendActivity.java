/*
 * Composes a new post and publishes it in two steps: text first, images second. initUserData sends
 * the encoded name and text with the HX id and schcode. On success the returned post id is stored
 * in wid, and the handler then uploads the chosen images through WXUploadMultipart under that id,
 * or finishes when there are none. Images come either from the camera, written to a file in the
 * app cache directory and added in onActivityResult, or as "paths" from the launch intent or a new
 * intent. They are capped at six.
 */
package com.kd591.teacher.jxhd.xuexiaoquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.kd591.teacher.wdbj.banjiquan.WXUploadMultipart;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发表新帖
 */
public class SendActivity extends Activity implements View.OnClickListener,GetByAsyncTask.OnSuccessListencer{
	
	private EditText et_content;
	private Button btn_back,btn_fabu,btn_addphoto;
	/** 相机拍照产生的图片文件*/
	private File temp = null,dirPath;
	private KoudaiHXSDKHelper helper;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Holds at most six paths: showImage stops at six, and the camera is not started at six or
	 * more.
	 */
	private ArrayList<String> imagePathList;			//拍照和选择的图片路径集合
	private GVAdapter adapter;
	/**
	 * Stays "0" until publishing succeeds, then holds the post id the server returned, which ties
	 * the upload to the post.
	 */
	private String wid = "0";
	private LoadDialog dialog;
	private InputMethodManager imm;
	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时界面可能被系统回收：取回相机写入的文件
		if (savedInstanceState != null) {
			temp = (File) savedInstanceState.getSerializable("temp");
		}
		setContentView(R.layout.activity_banjiquan_send);
		ScreenUtils.initScreen(this);	//适配配置
		initView();
		dialog = new LoadDialog(SendActivity.this, "正在发布学校圈");
		// Camera output goes here, so the directory is created up front for the camera to write
		// into.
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

	private void initView(){
		helper = KoudaiApplication.hxSDKHelper;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_content = (EditText) findViewById(R.id.et_content);
		
		btn_back = (Button) findViewById(R.id.topbar_left_btn);
		btn_back.setText("返回");
		btn_back.setOnClickListener(this);
		
		btn_fabu = (Button) findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);
		
		btn_addphoto = (Button) findViewById(R.id.topbar_right_btn);
		btn_addphoto.setVisibility(View.VISIBLE);
		btn_addphoto.setBackgroundResource(R.drawable.circlefriends_photo_image);
		btn_addphoto.setOnClickListener(this);
		
		GridView mainGV = (GridView) findViewById(R.id.main_gridView);
		imagePathList = new ArrayList<String>();
		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		
		// An initial intent without "paths" leaves the list empty.
		showImage(getIntent());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fabu:
			initUserData();
			break;
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			// The keyboard is hidden so it does not cover the picture menu.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(btn_addphoto, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//在窗口底部显示弹框
			break;
		default:
			break;
		}
	}
	@Override
	public void success(String result) {
		finish();
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_chosephoto://从相册中选择图片
				// Picked images come back through onNewIntent, which accepts only intents whose
				// code extra is 100.
				intent.setClass(SendActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_paizhao://拍摄一张照片
				// Checked here because onActivityResult appends the photo without a limit check.
				if (imagePathList.size() >= 6) {
					T.showShort(SendActivity.this, "一次最多可上传6张图片");
					break;
				}
				Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				// A millisecond timestamp name keeps each photo in a separate file.
				filename = String.valueOf(System.currentTimeMillis())+ ".jpg";
				temp = new File(dirPath, filename);
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
				// Request code 2 is the one onActivityResult matches for photos.
				startActivityForResult(photoIntent, 2);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Defaulting to -1 ignores intents that carry no code.
		if (intent.getIntExtra("code", -1) == 100) {
			showImage(intent);
		}
	}
	
	private void initUserData() {
		String content = et_content.getText().toString();
		// Empty text blocks publishing even when images were chosen.
		if (TextUtils.isEmpty(content)){
			T.showShort(this, "随便说点什么吧...");
			et_content.requestFocus();
		}
		else{
			dialog.dialogShow();
			try {
				GetByAsyncTask task = new GetByAsyncTask("http://www.campus-app.example/xuexiaoquan/fabu.ashx");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
				jsonObject.put("userid",helper.getHXId());
				jsonObject.put("contents", URLEncoder.encode(content, "utf-8"));
				jsonObject.put("schcode", helper.getSchcode());
				task.setParams("data=" + jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							boolean flag = jsonObject.getBoolean("process_state");
							if (flag) {
								wid = jsonObject.getString("data");
								// The handler was created on the main thread, so the dialog and
								// the upload are started from there.
								handler.sendEmptyMessage(0);
							} else{
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							// A malformed reply only closes the dialog, without a toast.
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://发布成功
				dialog.dismiss();
				if(imagePathList.size() > 0){
					// Images are sent only after the post exists, keyed by wid and the HX id.
					WXUploadMultipart upload = new WXUploadMultipart(SendActivity.this, imagePathList, "http://www.campus-app.example/xuexiaoquan/upload.ashx",wid, helper.getHXId());
					upload.setDialog(dialog);
					upload.execute();
				}else {
					finish();
					T.showShort(SendActivity.this, "您的学校圈发布成功");
				}
				break;
			case 1:
				dialog.dismiss();
				T.showShort(SendActivity.this, "您的学校圈发布失败");
				break;
			default:
				break;
			}
		};
	};

	private void showImage(Intent data){
		ArrayList<String> paths = data.getStringArrayListExtra("paths");
		if (paths == null) {
			return;
		}
		
		boolean hasUpdate = false;
		for (String path : paths) {
			// Duplicates are skipped before the limit check. For example, with six paths already
			// held, a repeated path passes silently, and only the first new one shows the toast
			// and stops the loop.
			if(imagePathList.contains(path)){
				continue;
			}
			System.out.println(path);
			if (imagePathList.size() == 6) {
				Utility.showToast(this, "最多可添加6张图片。");
				break;
			}
			imagePathList.add(path);
			hasUpdate = true;
		}
		// The list is refreshed only when something was added.
		if (hasUpdate) {
			adapter.notifyDataSetChanged();
		}
	}
	/**图片文件名*/
	private String filename = null;;

	/**处理拍照和选择的多张图片*/
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent imageReturnIntent) {
		switch (requestCode) {
		case 2://拍照
			// 取消拍照时不添加不存在的图片
			if (resultCode != RESULT_OK) {
				break;
			}
			// temp's path is added, which relies on temp surviving recreation through
			// onSaveInstanceState.
			imagePathList.add(temp.getPath());
			adapter.notifyDataSetChanged();
			break;
		// Request code 3 only logs a missing intent; nothing is added.
		case 3:
			if(imageReturnIntent == null){
				System.out.println("data is null A");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}
}
