/*
 * Uploads an item's photos in the background as one multipart POST, tied to the item by wid.
 * doInBackground first has yasuo write a re-encoded copy of each chosen image into a cache
 * directory, then builds the multipart body from those copies and sends it. onPostExecute closes
 * the dialog, finishes the calling activity and reports success or failure. setDialog must be
 * called before execute, because onPreExecute and onPostExecute use the dialog without checking
 * for null. The context must be an Activity, since it is cast to one at the end.
 */
package com.kd591.teacher.dskt;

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

/**
 * 多文件上传
 */
@SuppressWarnings("deprecation")
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private String url = "";
	private Context context;

	private List<String> filePathList;

	/**
	 * yasuo adds one entry here for each image it could convert, so this list can be shorter than
	 * filePathList.
	 */
	private List<String> uploadPathList;// 压缩后的图片路径
	
	private String wid = "0";
	private LoadDialog dialog;

	/**
	 * The total length of the body, set after all parts are added; the progress callback divides
	 * by it, so 512 of 2048 bytes gives 25.
	 */
	private long totalSize;

	public HttpMultipartPost(Context context, List<String> filePathList,
			String url, String wid) {
		this.context = context;
		this.filePathList = filePathList;
		this.url = url;
		this.wid = wid;
		this.uploadPathList = new ArrayList<String>();
	}

	public void setDialog(LoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		dialog.setTxt("开始上传图片");
		dialog.dialogShow();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);

		yasuo();

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			// 添加wid和文件
			multipartContent.addPart("wid", new StringBody(wid));

			// Each image goes in as file0, file1 and so on, each followed by a data text part that
			// holds its cache path.
			for (int i = 0; i < uploadPathList.size(); i++) {
				multipartContent.addPart("file" + i, new FileBody(new File(
						uploadPathList.get(i))));
				multipartContent.addPart("data", new StringBody(uploadPathList.get(i), Charset.forName("UTF-8")));
			}

			totalSize = multipartContent.getContentLength();

			// 发送
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The response is null if building or sending threw, and onPostExecute reports a null as a
		// failed upload.
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		dialog.dismiss();
		((Activity) context).finish();
		// Only a null result counts as failure, so any response body the server sends back is
		// reported as success.
		T.showShort(context, result == null ? "图片上传失败" : "图片上传成功");
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

	// 压缩图片并写入缓存目录
	private void yasuo() {
		KoudaiHXSDKHelper helper = KoudaiApplication.hxSDKHelper;
		for (int i = 0; i < filePathList.size(); i++) {
			try {
				// Each copy is named from the helper's id followed by the current milliseconds and
				// goes into the cache directory.
				File smallFile = new File(
						StorageUtils.getOwnCacheDirectory(context,
								Constant.NEWSCACHEPATH),
						helper.getHXId() + System.currentTimeMillis() + ".jpg");
				// The image is Base64-decoded back to bytes, and those bytes are written as the
				// copy.
				byte[] bytes = Base64.decode(
						FileUtils.bitmapToString(filePathList.get(i)),
						Base64.DEFAULT);
				// try-with-resources closes the stream even if the write throws.
				try (FileOutputStream o = new FileOutputStream(smallFile)) {
					o.write(bytes);
				}
				uploadPathList.add(smallFile.getPath());
			} catch (Exception e) {
				// 读不出的图片不上传，其余的照常上传
				e.printStackTrace();
			}
		}
	}

}
