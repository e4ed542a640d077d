/*
 * Compose screen for a class-circle post with up to six images. Image paths collect in
 * imagePathList from two sources. A camera shot is written to the temp file in the cache directory
 * and picked up in onActivityResult. Paths from PhotoWallActivity come back through onNewIntent
 * into showImage. Publishing sends the text and class fields as JSON; the reply's post id is kept
 * in wid and message 0 or 1 goes to the handler, which either starts WXUploadMultipart with the
 * images and wid or finishes the screen. temp is saved in the instance state so a capture result
 * survives the activity being recreated.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SendActivity extends Activity implements View.OnClickListener,GetByAsyncTask.OnSuccessListencer{
	
	private Button btn_back,btn_fabu,btn_addphoto;
	private InputMethodManager imm;
	private EditText et_content;
	private SelectPicPopupWindow menuWindow;
	
	private GVAdapter adapter;
	
	private KoudaiHXSDKHelper helper;
	private LoadDialog dialog;
	private final String URL="http://www.banji-app.example/banjiquan/fabu.ashx";
	private final String UPLOADURL="http://www.banji-app.example/banjiquan/upload.ashx";
	/**
	 * wid starts as "0" and is replaced by the server's "data" value after a successful publish;
	 * the image upload uses it to attach the images to that post.
	 */
	private String gradenum,classnum,wid="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时界面可能被系统回收：取回相机写入的文件
		if (savedInstanceState != null) {
			temp = (File) savedInstanceState.getSerializable("temp");
		}
		setContentView(R.layout.activity_banjiquan_send);
		ScreenUtils.initScreen(this);
		initView();
		dialog=new LoadDialog(this,"正在发布动态");
		
		// Cache directory that camera shots are written into, created here if it is missing.
		dirPath = StorageUtils.getOwnCacheDirectory(this, Constant.PHOTOPATH);
		if(!dirPath.exists()){
			dirPath.mkdirs();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file so onActivityResult can still find it after recreation.
		outState.putSerializable("temp", temp);
	}

	
	private void initView(){
		helper=KoudaiApplication.hxSDKHelper;
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_back=(Button) findViewById(R.id.topbar_left_btn);
		// Grade and class come from the launching intent and are sent unchanged with the post.
		gradenum=getIntent().getStringExtra("gradenum");
		classnum=getIntent().getStringExtra("classnum");
		btn_back.setText("返回");
		btn_back.setOnClickListener(this);
		btn_fabu=(Button) findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);
		btn_addphoto=(Button) findViewById(R.id.topbar_right_btn);
		btn_addphoto.setVisibility(View.VISIBLE);
		btn_addphoto.setBackgroundResource(R.drawable.circlefriends_photo_image);
		btn_addphoto.setOnClickListener(this);
		GridView mainGV=(GridView) findViewById(R.id.main_gridView);
		imagePathList=new ArrayList<String>();	
		adapter=new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		// Running showImage on the launch intent lets the screen open with images already chosen.
		showImage(getIntent());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			menuWindow=new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(btn_addphoto, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_fabu:
			initUserData();
			break;
		default:
			break;
		}
	}

	@Override
	public void success(String result) {
		// initUserData registers its own anonymous listener, so this method only closes the
		// screen.
		finish();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 100: result code sent back by the photo picker
		if(intent.getIntExtra("code", -1)==100){
			showImage(intent);
		}
	}
	
	private String filename;
	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private File temp = null;
	private File dirPath;
	
	
	//------------------上传图片---------------
	private ArrayList<String> imagePathList;//上传图片的存放
	private View.OnClickListener itemsOnClick=new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.tv_paizhao:
				// The six-image limit counts images already chosen before the camera is opened.
				if(imagePathList.size()>=6){
					T.showShort(SendActivity.this, "一次最多可上传6张图片");
					return;
				}
				Intent pzIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				filename=System.currentTimeMillis()+".jpg";
				temp = new File(dirPath,filename);
				// EXTRA_OUTPUT makes the camera write the full image to temp, so the result
				// intent's data isn't needed.
				pzIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
				startActivityForResult(pzIntent, 2);
				break;
			case R.id.tv_chosephoto:
				// Started without a request code; the picker's paths arrive through onNewIntent
				// with code 100.
				intent.setClass(SendActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * request callback run on the UI thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://动态发布成功
				dialog.dismiss();
				if(imagePathList.size()>0){//开始上传图片
					// The same dialog is passed on, and the upload task changes its text and shows
					// it again. That task also finishes this activity when it ends.
					WXUploadMultipart post=new WXUploadMultipart(SendActivity.this, imagePathList, UPLOADURL, wid,helper.getHXId());
					post.setDialog(dialog);
					post.execute();
				}else
				{
					finish();
					T.showShort(SendActivity.this, "您的动态发布成功");
				}
				break;
			case 1://动态发布失败
				dialog.dismiss();
				T.showShort(SendActivity.this, "您的动态发布失败");
				break;
			default:
				break;
			}
		};
	};
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// Only a confirmed shot with a pending file is added; a cancelled capture leaves the
			// list as it was.
			if(resultCode==RESULT_OK && temp!=null){
				imagePathList.add(temp.getPath());
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if(data==null){
				System.out.println("data is null A");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	private void initUserData() {
		String content = et_content.getText().toString();
		// Empty text blocks publishing even when images are chosen.
		if (TextUtils.isEmpty(content)) {
			T.showShort(this, "随便说点什么吧...");
			et_content.requestFocus();
		}else{
				dialog.dialogShow();
			try{
				GetByAsyncTask task=new GetByAsyncTask(URL);
				JSONObject jsonObject=new JSONObject();
				// Only the name (user name plus the "老师" suffix) and the content are URL-encoded
				// as UTF-8. For example, "a b" becomes "a+b" and "你好" becomes
				// "%E4%BD%A0%E5%A5%BD"; the other fields are sent as they are.
				jsonObject.put("username", URLEncoder.encode(helper.getUsername()+"老师", "utf-8"));
				jsonObject.put("userid", helper.getHXId());
				jsonObject.put("contents", URLEncoder.encode(content, "utf-8"));
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", gradenum);
				jsonObject.put("classnum", classnum);
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try{
							JSONObject jsonObject=new JSONObject(result);
							boolean process_state=jsonObject.getBoolean("process_state");
							if(process_state){//动态发布成功
								// wid is set before the message is sent, so the handler's upload
								// sees the new post id.
								wid=jsonObject.getString("data");
								handler.sendEmptyMessage(0);
							}else{//动态发布失败
								handler.sendEmptyMessage(1);
							}
						}catch (Exception e) {
							// An unreadable reply only closes the dialog and shows no failure
							// toast.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Merges incoming paths, skipping ones already present and stopping at six. For example, with
	 * 5 images and 3 new paths, the first is added (size 6), the second hits the limit, shows the
	 * toast and ends the loop.
	 */
	private void showImage(Intent data) {
		ArrayList<String> paths = data.getStringArrayListExtra("paths");
		if (paths == null) {
			return;
		}
		boolean flag = false;
		Iterator<String> iterator = paths.iterator();
		while (iterator.hasNext()) {
			String path = iterator.next();

			if (imagePathList.contains(path)) {
				continue;
			}
			System.out.println(path);
			if (imagePathList.size() == 6) {
				Utility.showToast(this, "最多可添加6张图片。");
				break;
			}
			imagePathList.add(path);
			flag = true;

		}
		// The grid is refreshed only when something was actually added.
		if (flag) {
			adapter.notifyDataSetChanged();
		}

	}

}
