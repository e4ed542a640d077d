/*
 * Uploads the images of a newly published post in the background. Before the request, yasuo writes
 * a re-encoded copy of each source image into the cache directory, and only those copies are sent.
 * The multipart body holds wid, userid and, for each copy, a "file<i>" part plus a "data" part
 * with its path. doInBackground returns the response body, or null if anything failed. setDialog
 * must be called before execute because onPreExecute and onPostExecute use the dialog, and the
 * context must be an Activity, since it is finished at the end.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.kd591.teacher.Constant;
import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.util.CustomMultipartEntity;
import com.kd591.teacher.util.FileUtils;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class WXUploadMultipart extends AsyncTask<String, Integer, String>{
	private Context context;
	/**
	 * Set only after the body's length is known; the progress callback divides by it.
	 */
	private long totalSize;
	private List<String> filePathList;
	private List<String> uploadPathList;
	private String url = "";
	private String wid = "0";
	private String userid="0";
	private LoadDialog dialog;
	
	public WXUploadMultipart(Context context,List<String> filePathList, String url,String wid,String userid){
		this.context = context;
		this.filePathList = filePathList;
		this.url = url;
		this.wid =wid;
		this.userid=userid;
		this.uploadPathList=new ArrayList<String>();
	}

	public void setDialog(LoadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	protected void onPreExecute() {
		// Reuses the caller's dialog and changes its text.
		this.dialog.setTxt("开始上传图片");
		this.dialog.dialogShow();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		// Runs on the background thread; images that fail to re-encode are skipped, so
		// uploadPathList can be shorter than filePathList.
		yasuo();
		
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Percentage of bytes sent, e.g. 50,000 of 200,000 bytes gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			multipartContent.addPart("wid", new StringBody(wid));
			multipartContent.addPart("userid", new StringBody(userid));

			for (int i = 0; i < uploadPathList.size(); i++) {
				// Parts are numbered by their index among the re-encoded copies, so a skipped
				// image leaves no gap: file0, file1, …
				multipartContent.addPart("file"+i, new FileBody(new File(uploadPathList.get(i))));
				// A "data" part repeats once per file and carries the local path of that copy.
				multipartContent.addPart("data", new StringBody(uploadPathList.get(i),Charset.forName("UTF-8")));
			}

			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// The body is read as a string; any exception above leaves serverResponse null.
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: "+result);
		// The context is cast to an Activity and finished, which closes the sending screen.
		dialog.dismiss();
		((Activity) context).finish();
		// Any non-null response counts as success, whatever its content.
		T.showShort(context, result == null ? "图片上传失败" : "图片上传成功");
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
	
	// Re-encodes each selected image into the cache directory before upload
	private void yasuo(){
		KoudaiHXSDKHelper helper=KoudaiApplication.hxSDKHelper;
		for(int i=0;i<filePathList.size();i++){
			try {
				File path = StorageUtils.getOwnCacheDirectory(context, Constant.NEWSCACHEPATH);
				// Each copy is named from the user id plus the current milliseconds.
				File file = new File(path,helper.getHXId()+System.currentTimeMillis()+".jpg");
				
				// The Base64 text from bitmapToString is decoded back to image bytes and written
				// to the new file.
				byte[] bt = Base64.decode(FileUtils.bitmapToString(filePathList.get(i)), Base64.DEFAULT);  
				
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(bt);
				}
				// A path is recorded only after its bytes were written without an exception.
				uploadPathList.add(file.getPath());
			} catch (Exception e1) {
				// 读不出的图片不上传，其余的照常上传
				e1.printStackTrace();
			}
		}
	}
}
