package com.kd591.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.HXPreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import school.SchoolServer;

/**
 * Runs the app under Robolectric against the school server stand-in, with a teacher signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	public static final String TEACHER = "13800000001";
	public static final String CLASS1 = "{\"gradenum\":\"1\",\"classnum\":\"1\",\"gcname\":\"一年级1班\"}";
	public static final String CLASS2 = "{\"gradenum\":\"1\",\"classnum\":\"2\",\"gcname\":\"一年级2班\"}";
	public static final String ONE_CLASS = "[" + CLASS1 + "]";
	public static final String TWO_CLASSES = "[" + CLASS1 + "," + CLASS2 + "]";

	/** The app's AsyncTasks, run one after another as Android does; how many are not done yet. */
	private static final ExecutorService background = Executors.newSingleThreadExecutor();
	private static final AtomicInteger running = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				running.incrementAndGet();
				background.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							running.decrementAndGet();
						}
					}
				});
			}
		});
		SchoolServer.start();
		signIn(ONE_CLASS);
	}

	/**
	 * Leaves the teacher 王芳 of school Q1 in the app's preferences, as sign-in does, with the classes
	 * given ("" for none).
	 */
	protected static void signIn(String gc) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(HXPreferenceUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(HXPreferenceUtils.HXID, TEACHER)
				.putString(HXPreferenceUtils.USERNAME, "王芳")
				.putString(HXPreferenceUtils.SCHCODE, "Q1")
				.putString(HXPreferenceUtils.UID, "1")
				.putString(HXPreferenceUtils.GC, gc).commit();
	}

	/** Waits until the app's background tasks are done and the main looper has run what they posted. */
	protected static void settle() {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("the app's tasks did not end");
	}

	/** Starts a screen as the app does, and waits for what it loads. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** The screen the activity started last (and forgets it). */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The content of the popup window shown last. */
	protected static android.view.View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Holds a finger on a row of the list as long as Android takes for a long press, then lifts it. */
	protected static void longPress(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the camera from a screen's picture menu (the view addPhoto opens it), lets Android recreate
	 * the screen while the camera is open, as it may when memory is short, and hands the new screen the
	 * camera's result.
	 */
	protected static <T extends Activity> T photoAfterRecreation(ActivityController<T> screen, int addPhoto)
			throws Exception {
		screen.get().findViewById(addPhoto).performClick();
		popup().findViewById(R.id.tv_paizhao).performClick();
		Intent camera = started(screen.get());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		screen.recreate();
		shadowOf(screen.get()).callOnActivityResult(2, Activity.RESULT_OK, null);
		return screen.get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Posts to the school server directly, as another client of the platform (a parent, say). */
	protected static JSONObject post(String url, JSONObject data) throws Exception {
		return new JSONObject(CommonUtils.getSend(url, "data=" + data, "utf-8"));
	}
}
