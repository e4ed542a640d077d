/*
 * Drives the class-album screens under Robolectric against the SchoolServer routes: it creates an
 * album, adds one camera photo and one photo-wall photo, uploads them, then checks the album list,
 * the photo grid and the pager. The other tests cover an empty album name, deleting an album
 * (checked on screen and by posting to the server directly), and an upload after the server has
 * stopped. Helpers inherited from TestBase step the activities. until polls for work done on the
 * app's background threads. Pictures feeds the photo wall one image path through a provider
 * registered under the "media" authority.
 */
package com.kd591.teacher.wdbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.TestBase;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import school.SchoolServer;

/**
 * 班级相册: create an album, upload photos to it, browse and view them, delete it.
 */
public class XiangceTest extends TestBase {
	/**
	 * Posting the class's keys here returns that class's albums under "data", which lets the tests
	 * check the server side without the screens.
	 */
	private static final String ALBUMS = "http://www.school-album.example/xiangce/folder.ashx";
	/**
	 * Posting an album id here gives process_state true while the album holds photos; the delete
	 * test expects false once the album is gone.
	 */
	private static final String PHOTOS = "http://www.school-portal.example/xiangce/list.ashx";

	@Test
	public void createUploadTwoPhotosBrowseAndView() throws Exception {
		XiangceActivity xiangce = start(XiangceActivity.class);
		xiangce.findViewById(R.id.iv_add).performClick();
		// The create screen is started with the intent the album screen fired from its add button,
		// so it gets the same extras the app would pass.
		CreateXiangceActivity create = start(CreateXiangceActivity.class, started(xiangce));
		((EditText) create.findViewById(R.id.et_folder)).setText("运动会 A+B");
		create.findViewById(R.id.btn_create).performClick();
		// Creating posts on a background thread; the next intent only exists once the screen has
		// finished.
		until(create::isFinishing);
		// Built with a controller rather than start, so the photo wall's answer can later be
		// delivered to this same instance through newIntent.
		ActivityController<UploadXiangceActivity> controller = Robolectric.buildActivity(
				UploadXiangceActivity.class, started(create)).setup();
		UploadXiangceActivity upload = controller.get();
		// a photo from the camera (40x30)
		upload.findViewById(R.id.topbar_right_btn).performClick();
		// The camera option asks for an EXTRA_OUTPUT Uri; the test writes a 40x30 JPEG at that
		// path and returns RESULT_OK with null data, as a camera that saved to the given Uri does.
		popup().findViewById(R.id.tv_paizhao).performClick();
		Intent camera = started(upload);
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 40, 30);
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		// a photo from the photo wall (30x40)
		Pictures.path = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "wall.jpg").getPath(), 30, 40);
		// "media" is MediaStore's authority, so the photo wall's image query reaches Pictures.
		Robolectric.setupContentProvider(Pictures.class, "media");
		upload.findViewById(R.id.topbar_right_btn).performClick();
		popup().findViewById(R.id.tv_chosephoto).performClick();
		PhotoWallActivity wall = start(PhotoWallActivity.class, started(upload));
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// The wall lists the single picture Pictures returns; ticking its box selects it.
		grid.getChildAt(0).findViewById(R.id.photo_wall_item_cb).performClick();
		wall.findViewById(R.id.topbar_right_btn).performClick();
		// The wall's confirm starts the upload screen again; handing that intent to the existing
		// instance keeps the camera photo already in its list.
		controller.newIntent(started(wall));
		upload.findViewById(R.id.btn_upload).performClick();
		until(upload::isFinishing);
		assertTrue(upload.isFinishing());

		// A fresh album screen, so its list is fetched after the upload.
		xiangce = start(XiangceActivity.class);
		ListView albums = (ListView) xiangce.findViewById(R.id.lv_xiangce);
		// The list fills in asynchronously; wait until a row has been laid out.
		until(() -> albums.getChildCount() == 1);
		assertEquals(1, albums.getCount());
		assertEquals("运动会 A+B", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		TextView count = (TextView) albums.getChildAt(0).findViewById(R.id.tv_count);
		// Two photos: the camera one plus the one picked from the wall.
		assertEquals("2张", count.getText().toString());
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		MoreXiangceActivity more = start(MoreXiangceActivity.class, started(xiangce));
		GridView photos = (GridView) more.findViewById(R.id.gv_photos);
		until(() -> photos.getChildCount() == 2);
		assertEquals(2, photos.getChildCount());
		// The camera photo was added first, so it comes first in the grid; shown waits for the
		// loaded picture to replace the placeholder.
		assertEquals("40x30", shown((ImageView) photos.getChildAt(0)));
		assertEquals("30x40", shown((ImageView) photos.getChildAt(1)));
		// Tapping the second photo must open the pager at that same index.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		ViewPagerActivity viewer = start(ViewPagerActivity.class, started(more));
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void anEmptyAlbumNameSendsNothing() throws Exception {
		CreateXiangceActivity create = start(CreateXiangceActivity.class);
		create.findViewById(R.id.btn_create).performClick();
		settle();
		assertEquals("相册名称未输入", toast());
		assertNull(started(create));
		// No album exists for class Q1/1/1 on the server, so the empty name was never posted.
		assertEquals(0, post(ALBUMS, theClass()).getJSONArray("data").length());
	}

	@Test
	public void deletingAnAlbumRemovesItAndItsPhotos() throws Exception {
		// The album is set up directly on the server with one 1-byte upload, so the screen starts
		// with one album holding one photo.
		String folder = post("http://www.school-app.example/xiangce/createFolder.ashx",
				theClass().put("mc", "a").put("tcid", TEACHER)).getString("data");
		HttpPost upload = new HttpPost("http://www.school-album.example/xiangce/upload.ashx");
		upload.setEntity(MultipartEntityBuilder.create().addTextBody("wid", folder)
				.addBinaryBody("file0", new byte[] { 1 }, ContentType.DEFAULT_BINARY, "a.jpg").build());
		HttpClients.createDefault().execute(upload).close();
		// Confirms the photo is stored before the screen deletes the album.
		assertTrue(post(PHOTOS, new JSONObject().put("folder", folder)).getBoolean("process_state"));

		XiangceActivity xiangce = start(XiangceActivity.class);
		ListView albums = (ListView) xiangce.findViewById(R.id.lv_xiangce);
		until(() -> albums.getChildCount() == 1);
		longPress(albums, 0);
		// A long press only opens a confirmation popup; no screen is started.
		assertNull(started(xiangce));
		popup().findViewById(R.id.btn_ok).performClick();
		until(() -> albums.getAdapter().getCount() == 0);
		assertEquals(0, albums.getAdapter().getCount());
		assertEquals(0, post(ALBUMS, theClass()).getJSONArray("data").length());
		// The album's photos are gone too, not only the album row.
		assertFalse(post(PHOTOS, new JSONObject().put("folder", folder)).getBoolean("process_state"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsKeptAndAFailedUploadIsSaid() throws Exception {
		String folder = post("http://www.school-app.example/xiangce/createFolder.ashx",
				theClass().put("mc", "a").put("tcid", TEACHER)).getString("data");
		// The upload screen is given the album made above through the "folder" extra.
		UploadXiangceActivity upload = photoAfterRecreation(Robolectric.buildActivity(UploadXiangceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadXiangceActivity.class).putExtra("folder", folder))
				.setup(), R.id.topbar_right_btn);
		// One entry in the grid: the photo taken is still listed in the activity returned.
		assertEquals(1, ((GridView) upload.findViewById(R.id.main_gridView)).getAdapter().getCount());
		// the network goes down before the upload
		SchoolServer.stop();
		upload.findViewById(R.id.btn_upload).performClick();
		until(upload::isFinishing);
		assertEquals("图片上传失败", toast());
	}

	/**
	 * Waits for what the app's threads (tasks, image loader) bring to the screen: settle() alone may
	 * return while a task is being handed to a pool thread.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so an already-true one returns at once;
		// after 500 rounds of 10 ms (about 5 s) it gives up without failing, leaving the caller's
		// assertion to report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			settle();
		}
	}

	/** The size of the picture the image loader put in the view in place of the 48x48 placeholder. */
	private static String shown(ImageView view) throws InterruptedException {
		// The placeholder is 48 wide, so a 40x30 photo ends the wait as soon as it is shown; a
		// photo 48 wide could not be told from the placeholder.
		until(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 48);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	private static String jpeg(String path, int width, int height) throws Exception {
		// The camera's output path may sit in a directory that does not exist yet.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// A blank bitmap is enough: only the size is checked later.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	private static JSONObject theClass() throws Exception {
		// Q1, grade 1, class 1; a new object on each call, since callers put more keys into it.
		return new JSONObject().put("schcode", "Q1").put("gradenum", "1").put("classnum", "1");
	}

	/** The device's picture store, holding one picture. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test sets it before
		 * registering.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
