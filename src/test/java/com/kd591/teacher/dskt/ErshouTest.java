/*
 * Robolectric tests of the second-hand screens: ErshouActivity's page and 发布 menu, the
 * FabuActivity publish form, the photo wall and MyErshouActivity, run against the school server.
 * The helpers menu and fabu open screens through the menu's intents, fill sets the form's six
 * fields in order, and jpeg writes real pictures for the camera and the media store. The tests
 * cover publishing with and without a picture, the first empty field stopping a publish, a
 * cancelled camera, the six-picture limit, recreation during the camera, and a failed upload.
 */
package com.kd591.teacher.dskt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.view.LoadDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import school.SchoolServer;

/**
 * 二手: publishing items with pictures, my items, and the rules the publish form rests on.
 */
public class ErshouTest extends TestBase {
	/**
	 * The page the second-hand screen loads; the first test also fetches it directly to see what
	 * the server published.
	 */
	private static final String PAGE = "http://www.school-portal.example/ershou/ershou.aspx";

	@Test
	public void publishTwoItemsOneWithAPictureAndSeeThemInMyItems() throws Exception {
		ErshouActivity ershou = start(ErshouActivity.class);
		assertEquals(PAGE, shadowOf((WebView) ershou.findViewById(R.id.wb_html)).getLastLoadedUrl());
		// a picture in the device's picture store
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "bike.jpg");
		// Inserting into the media store yields a row whose DATA column gives the path the store
		// chose; the file is then created there so the photo wall shows a real picture.
		Cursor stored = ershou.getContentResolver().query(ershou.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null, null, null, null);
		stored.moveToFirst();
		String picture = stored.getString(stored.getColumnIndex(MediaStore.Images.Media.DATA));
		stored.close();
		new File(picture).getParentFile().mkdirs();
		// Large enough that the server receives it scaled down to 800x600, which is checked at the
		// end.
		jpeg(picture, 1600, 1200);

		ActivityController<FabuActivity> controller = fabu(ershou);
		FabuActivity fabu = controller.get();
		fill(fabu, "自行车", "120", "东区", "13900000000", "王芳", "八成新");
		fabu.findViewById(R.id.tv_addphoto).performClick();
		popup().findViewById(R.id.tv_chosephoto).performClick();
		// The photo wall is built from the intent the form recorded, since Robolectric does not
		// launch started activities by itself.
		PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, started(fabu)).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// Position 0 is the newest picture, the one just inserted; clicking its box adds its path
		// to the wall's selection.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_wall_item_cb).performClick();
		wall.findViewById(R.id.topbar_right_btn).performClick();
		Intent back = started(wall);
		// With exactly these flags the existing form takes the paths; newIntent hands them to the
		// same controller instead of building a new form.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		controller.newIntent(back);
		assertEquals(1, ((GridView) fabu.findViewById(R.id.photo_gridView)).getAdapter().getCount());
		fabu.findViewById(R.id.btn_fabu).performClick();
		// Waits for the upload and publish requests and for the main-looper work they post.
		settle();
		assertTrue(fabu.isFinishing());
		assertEquals("图片上传成功", toast());

		// A fresh form for a second item, without pictures, which ends with the plain publish
		// toast instead of the upload toast.
		fabu = fabu(ershou).get();
		fill(fabu, "台灯", "30", "西区", "13900000000", "王芳", "九成新");
		fabu.findViewById(R.id.btn_fabu).performClick();
		settle();
		assertTrue(fabu.isFinishing());
		assertEquals("您的商品已成功发布", toast());

		MyErshouActivity mine = start(MyErshouActivity.class, menu(ershou, R.id.tv_list));
		ListView list = (ListView) mine.findViewById(R.id.lv_ershou);
		// Items come in publish order, bicycle first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("自行车", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_mingcheng)).getText());
		assertEquals("台灯", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_mingcheng)).getText());

		// the page shows both, and the picture as the server received it, scaled down by FileUtils
		String page = CommonUtils.getSend(PAGE, "", "utf-8");
		assertTrue(page.contains("自行车") && page.contains("台灯"));
		// The relative src is resolved against PAGE, and only one img may appear, since only the
		// bicycle had a picture.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
		assertTrue(img.find());
		Bitmap received = BitmapFactory.decodeStream(new URL(new URL(PAGE), img.group(1)).openStream());
		assertEquals(800, received.getWidth());
		assertEquals(600, received.getHeight());
		assertFalse(img.find());
	}

	@Test
	public void theFirstEmptyFieldStopsThePublish() throws Exception {
		FabuActivity fabu = fabu(start(ErshouActivity.class)).get();
		// The area, the third field, is the first empty one, though later fields are empty too;
		// the message names the area, so the fields are checked in form order.
		fill(fabu, "自行车", "120", "", "13900000000", "", "");
		fabu.findViewById(R.id.btn_fabu).performClick();
		settle();
		assertEquals("请输入所在区域", toast());
		// Focus moves to the empty field and the form stays open.
		assertTrue(fabu.findViewById(R.id.et_quyu).hasFocus());
		assertFalse(fabu.isFinishing());
		// The server's my-items list for this teacher must answer process_state false, so no item
		// reached it.
		assertFalse(post("http://www.school-portal.example/ershou/mlist.ashx",
				new JSONObject().put("userid", TEACHER)).getBoolean("process_state"));
	}

	@Test
	public void aCancelledCameraAddsNothingAndAtMostSixDifferentPicturesAreKept() throws Exception {
		ActivityController<FabuActivity> controller = fabu(start(ErshouActivity.class));
		FabuActivity fabu = controller.get();
		GridView photos = (GridView) fabu.findViewById(R.id.photo_gridView);
		fabu.findViewById(R.id.tv_addphoto).performClick();
		popup().findViewById(R.id.tv_paizhao).performClick();
		Intent camera = started(fabu);
		// RESULT_CANCELED must leave the grid empty; only RESULT_OK with a written file adds one.
		shadowOf(fabu).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(0, photos.getAdapter().getCount());

		fabu.findViewById(R.id.tv_addphoto).performClick();
		popup().findViewById(R.id.tv_paizhao).performClick();
		camera = started(fabu);
		// The test writes a 400x300 JPEG at the camera intent's EXTRA_OUTPUT path before reporting
		// RESULT_OK, as the camera would.
		String taken = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		jpeg(taken, 400, 300);
		shadowOf(fabu).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, photos.getAdapter().getCount());

		// Seven paths, the first already in the grid: the duplicate is dropped, and of the six new
		// ones only five fit, so the grid ends at /p/5.jpg with six pictures and /p/6.jpg is left
		// out.
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(taken, "/p/1.jpg", "/p/2.jpg", "/p/3.jpg",
				"/p/4.jpg", "/p/5.jpg", "/p/6.jpg"));
		// The same intent shape the photo wall sends: code 100 with the paths list.
		controller.newIntent(new Intent(fabu, FabuActivity.class).putExtra("code", 100).putStringArrayListExtra("paths", paths));
		assertEquals(6, photos.getAdapter().getCount());
		assertEquals("/p/5.jpg", photos.getAdapter().getItem(5));
		assertEquals("最多可添加6张图片。", toast());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		// The helper recreates the form while the camera is open, and one picture in the new
		// form's grid shows the result still reaches the photo.
		FabuActivity fabu = photoAfterRecreation(fabu(start(ErshouActivity.class)), R.id.tv_addphoto);
		assertEquals(1, ((GridView) fabu.findViewById(R.id.photo_gridView)).getAdapter().getCount());
	}

	@Test
	public void aFailedUploadIsSaid() throws Exception {
		FabuActivity fabu = fabu(start(ErshouActivity.class)).get();
		String picture = new File(fabu.getFilesDir(), "desk.jpg").getPath();
		jpeg(picture, 40, 30);
		// the network goes down while an item's pictures go up
		HttpMultipartPost upload = new HttpMultipartPost(fabu, Arrays.asList(picture),
				"http://www.school-portal.example/ershou/upload.ashx", "1");
		upload.setDialog(new LoadDialog(fabu, "正在发布商品"));
		// The server is stopped before execute, so the upload cannot reach it and must end with
		// the failure toast once settled.
		SchoolServer.stop();
		upload.execute();
		settle();
		assertEquals("图片上传失败", toast());
	}

	/** Opens an item of ErshouActivity's 发布 menu and returns the intent it starts. */
	private static Intent menu(ErshouActivity ershou, int item) {
		// Taps 发布 to show the menu, then the chosen item in the latest popup.
		ershou.findViewById(R.id.tv_fabu).performClick();
		popup().findViewById(item).performClick();
		return started(ershou);
	}

	private static ActivityController<FabuActivity> fabu(ErshouActivity ershou) {
		// setup runs create, start and resume; the controller is returned so tests can hand the
		// form new intents or recreate it.
		return Robolectric.buildActivity(FabuActivity.class, menu(ershou, R.id.tv_fabu)).setup();
	}

	private static void fill(Activity screen, String... values) {
		// fill's values follow this order: name, price, area, phone, contact, details; fewer than
		// six values throws.
		int[] ids = { R.id.et_mingcheng, R.id.et_jiage, R.id.et_quyu, R.id.et_phone, R.id.et_lianxiren,
				R.id.xiangqingEditText };
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	/** Writes a real JPEG picture. */
	private static void jpeg(String path, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Solid blue at JPEG quality 90, written as a real file so it decodes after upload.
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
