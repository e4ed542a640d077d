/*
 * Collects up to nine photo paths for one album and sends them to the upload service. Paths come
 * from the camera, which writes to a new file in the cache photo directory, or from a "paths" list
 * on the launching intent or on a later intent carrying code 100. Both sources add to
 * imagePathList, the same list the grid adapter shows, so the grid updates after
 * notifyDataSetChanged. The upload button posts message 0 to the handler, which starts a multipart
 * upload with the "folder" extra and the account id. temp is saved with the instance state so the
 * camera result can still be found after the screen is rebuilt.
 */
package com.kd591.teacher.wdbj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.kd591.teacher.wdbj.banjiquan.WXUploadMultipart;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UploadXiangceActivity extends Activity implements View.OnClickListener,
		GetByAsyncTask.OnSuccessListencer {
	private GVAdapter adapter;
	private SelectPicPopupWindow menuWindow; // 选择框
	private TextView tv_title;// 标题
	private Button btn_back, btn_fabu, btn_addphoto;// 返回，发布,添加图片
	private String folder;// 相册id
	private LoadDialog dialog;// 加载中
	private File dirPath;// 图片地址
	private KoudaiHXSDKHelper helper;// 账号
	/**
	 * File the camera writes to. It is set just before the capture intent starts and read when
	 * request code 2 returns.
	 */
	private File temp = null;
	/**
	 * Same list instance handed to GVAdapter. Both ways of adding photos keep it at nine entries
	 * or fewer.
	 */
	private ArrayList<String> imagePathList;
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时界面可能被系统回收：取回相机写入的文件
		if (savedInstanceState != null) {
			// Must be restored here because onActivityResult for the camera can run on a rebuilt
			// instance, right after onCreate.
			temp = (File) savedInstanceState.getSerializable("temp");
		}
		setContentView(R.layout.activity_xiangce_upload);
		ScreenUtils.initScreen(UploadXiangceActivity.this);
		initView();
		dialog = new LoadDialog(this, "正在上传照片");
		// Output directory for camera files. It is created if missing so the camera has somewhere
		// to write.
		dirPath = StorageUtils.getOwnCacheDirectory(UploadXiangceActivity.this,
				Constant.PHOTOPATH);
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
		btn_back = (Button) findViewById(R.id.topbar_left_btn);
		tv_title = (TextView) findViewById(R.id.topbar_title_tv);
		tv_title.setText("照片上传");
		btn_back.setText("返回");
		btn_back.setOnClickListener(UploadXiangceActivity.this);

		btn_fabu = (Button) findViewById(R.id.btn_upload);
		btn_fabu.setOnClickListener(UploadXiangceActivity.this);
		btn_addphoto = (Button) findViewById(R.id.topbar_right_btn);
		btn_addphoto.setVisibility(View.VISIBLE);
		btn_addphoto.setBackgroundResource(R.drawable.circlefriends_photo_image);
		btn_addphoto.setOnClickListener(UploadXiangceActivity.this);
		folder = getIntent().getStringExtra("folder");
		
		GridView mainGV = (GridView) findViewById(R.id.main_gridView);
		imagePathList = new ArrayList<String>();
		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		// Runs after btn_fabu is found, because showImage makes it visible. The launching intent
		// may already carry picked paths.
		showImage(getIntent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			menuWindow = new SelectPicPopupWindow(
					UploadXiangceActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(btn_addphoto, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.btn_upload:
			initUserData();
			break;
		}
	}

	private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_paizhao:
				// The camera opens only while fewer than nine photos are listed, so with eight
				// listed one more is allowed.
				if (imagePathList.size()<9) {
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE, null);
					// A millisecond timestamp name keeps each capture in its own file inside
					// dirPath.
					filename = System.currentTimeMillis() + ".jpg";
					temp = new File(dirPath, filename);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(temp));
					startActivityForResult(intentFromCapture, 2);
				} else {
					T.showShort(UploadXiangceActivity.this, "一次最多可上传9张图片");
				}
				break;
			case R.id.tv_chosephoto:
				// No result is awaited here. onNewIntent accepts paths only from intents carrying
				// code 100.
				intent.setClass(UploadXiangceActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	@Override
	public void success(String result) {
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without the extra read as -1 and are ignored.
		if (intent.getIntExtra("code", -1) == 100) {
			showImage(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// 仅在拍照成功时添加照片
			if (resultCode == RESULT_OK) {
				imagePathList.add(temp.getPath());
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (data == null) {
				System.out.println("data is null A");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initUserData() {
		// The same dialog is handed to the upload object in the handler.
		dialog.dialogShow();		
		handler.sendEmptyMessage(0);
	}
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With an empty list no request is made: the screen closes and still shows the
				// success toast.
				if (imagePathList.size() > 0) {
					WXUploadMultipart post = new WXUploadMultipart(UploadXiangceActivity.this,
							imagePathList, "http://www.school-album.example/xiangce/upload.ashx", folder, helper.getHXId());
					post.setDialog(dialog);
					post.execute();
				} else {
					finish();
					T.showShort(UploadXiangceActivity.this, 
							"照片上传成功");
				}
				break;
			// Message 1 closes the progress dialog and reports failure.
			case 1:
				dialog.dismiss();
				T.showShort(UploadXiangceActivity.this, "照片上传失败");
				break;
			}
		}
	};

	private void showImage(Intent intent) {
		// A missing extra leaves the list and the publish button unchanged.
		ArrayList<String> paths = intent.getStringArrayListExtra("paths");
		if (paths != null) {
			btn_fabu.setVisibility(View.VISIBLE);
			boolean hasUpdate = false;
			for (String string : paths) {
				// Paths already listed are skipped. When the list reaches nine, the rest are
				// dropped after one toast. For example, with seven listed and four new paths, two
				// are added, then the loop stops.
				if (!imagePathList.contains(string)) {
					System.out.println(string);
					if (imagePathList.size() == 9) {
						Utility.showToast(this, "一次最多上传9张照片");
						break;
					}
					imagePathList.add(string);
					hasUpdate = true;
				}
			}
			// Refresh only when something was actually added.
			if(hasUpdate){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
}
