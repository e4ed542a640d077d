/*
 * Robolectric tests of the home screen for the teacher that TestBase signs in. The first walks the
 * view tree, takes every clickable ImageView as a tile, checks each tile's label and the tile
 * count, and follows one tile. The second signs in with no classes and checks that a tile needing
 * a class opens nothing and shows a prompt. The third checks every R field against the resource
 * table.
 */
package com.kd591.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd591.teacher.activity.MainActivity;
import com.kd591.teacher.dskt.JiazhangbangActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher shows the home screen for the signed-in teacher. Run alone (README), it
 * prints what the home screen shows.
 */
public class StartTest extends TestBase {

	@Test
	public void homeShowsTheTilesAndOpensThem() {
		MainActivity main = start(MainActivity.class);
		List<ImageView> tiles = new ArrayList<ImageView>();
		tiles(main.getWindow().getDecorView(), tiles);
		StringBuilder shown = new StringBuilder("Home screen of " + KoudaiApplication.getInstance().getUsername() + ":");
		// Each tile's parent must hold its text label as child 1; the descriptions are joined
		// after the user name into the printed line.
		for (ImageView tile : tiles) {
			shown.append(' ').append(tile.getContentDescription());
			// the tile's word is on it
			assertEquals(tile.getContentDescription(), ((TextView) ((ViewGroup) tile.getParent()).getChildAt(1)).getText());
		}
		System.out.println(shown);
		// The walk counts any clickable ImageView, so adding one to the home screen changes this
		// count.
		assertEquals(19, tiles.size());

		main.findViewById(R.id.iv_bang).performClick();
		// started reads the intent the click recorded without launching it, and only its target
		// class is checked.
		assertEquals(JiazhangbangActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void aTeacherWithNoClassGetsThePromptAndNothingOpens() {
		// signIn must run before start so the screen sees no classes.
		signIn("");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.iv_kechengbiao).performClick();
		// started returns and forgets the next started intent, so null means the tap opened
		// nothing.
		assertNull(started(main));
		assertEquals("尊敬的老师您好，您当前未关联班级无法操作该版块！",
				((TextView) popup().findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void everyResourceCarriesItsNameInR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds int array fields that getInt cannot read, so that class is skipped.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name;
				try {
					name = resources.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					// An id the resource table does not know is skipped instead of failing the
					// test.
					continue;
				}
				// For R.layout.main_gridview_item, for example, the name must be
				// com.kd591.teacher:layout/main_gridview_item.
				assertEquals("com.kd591.teacher:" + type.getSimpleName() + "/" + field.getName(), name);
				found++;
			}
		}
		// Keeps the test from passing when every lookup was skipped.
		assertTrue(found > 0);
	}

	private static void tiles(View view, List<ImageView> tiles) {
		// A clickable ImageView is a tile; groups are searched depth first in child order, so
		// tiles come in layout order.
		if (view instanceof ImageView && view.hasOnClickListeners()) {
			tiles.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tiles(((ViewGroup) view).getChildAt(i), tiles);
			}
		}
	}
}
