/*
 * Builds BaseDialog through its Builder on a real activity and checks which of its layout areas
 * show. It also checks the order in which a click reports buttons, how set views, size and theme
 * are applied, and that each builder keeps its settings apart from others. Views are found by
 * resource name through FtnnRes, so setUp must init it before any dialog is built.
 */
package cn.m4399.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FtnnRes.init(activity);
	}

	/**
	 * Resolves the id by name at run time through FtnnRes.
	 */
	private static View view(BaseDialog dialog, String id) {
		return dialog.findViewById(FtnnRes.RId(id));
	}

	/**
	 * The title and message areas are FrameLayouts whose first child carries the text.
	 */
	private static String firstText(BaseDialog dialog, String area) {
		return ((TextView) ((FrameLayout) view(dialog, area)).getChildAt(0)).getText().toString();
	}

	@Test
	public void showsTitleMessageAndButtonsThatReportTheirSide() {
		final List<Integer> clicks = new ArrayList<Integer>();
		// Collects the which value of each click in order. The left (negative) button reports 0
		// and the right (positive) button reports 1, not the framework's negative BUTTON_
		// constants.
		DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
		BaseDialog dialog = new BaseDialog.Builder(activity).setTitle("标题").setMessage("内容")
				.setNegativeButton("取消", listener).setPositiveButton("确定", listener).build();
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("标题", firstText(dialog, "base_dialog_title_erea"));
		assertEquals("内容", firstText(dialog, "base_dialog_main_content"));
		assertEquals("取消", ((TextView) view(dialog, "base_dialog_left_btn")).getText().toString());
		assertEquals("确定", ((TextView) view(dialog, "base_dialog_right_btn")).getText().toString());

		view(dialog, "base_dialog_left_btn").performClick();
		view(dialog, "base_dialog_right_btn").performClick();
		assertEquals(List.of(0, 1), clicks);
	}

	@Test
	public void missingTitleAndButtonsHideTheirAreas() {
		// With only a message set, the title area, the separator and the whole button row are
		// gone.
		BaseDialog dialog = new BaseDialog.Builder(activity).setMessage("内容").build();
		dialog.show();
		assertEquals(View.GONE, view(dialog, "base_dialog_title_erea").getVisibility());
		assertEquals(View.GONE, view(dialog, "base_dialog_separator").getVisibility());
		assertEquals(View.GONE, view(dialog, "base_dialog_ll_btns_container").getVisibility());

		// A single positive button shows the button row, but the left button stays gone.
		dialog = new BaseDialog.Builder(activity).setPositiveButton("确定", null).build();
		dialog.show();
		assertEquals(View.VISIBLE, view(dialog, "base_dialog_ll_btns_container").getVisibility());
		assertEquals(View.GONE, view(dialog, "base_dialog_left_btn").getVisibility());
		assertEquals(View.VISIBLE, view(dialog, "base_dialog_right_btn").getVisibility());
	}

	@Test
	public void viewsSizeAndThemeAreUsed() {
		View title = new TextView(activity);
		View content = new TextView(activity);
		// setTitle with a null view keeps the earlier title view. setContentView wins over the
		// later setMessage: the content area holds only the given view.
		BaseDialog dialog = new BaseDialog.Builder(activity).setTitle(title).setTitle((View) null)
				.setContentView(content).setMessage("内容").setSize(new Pair<Integer, Integer>(200, 100))
				.setTheme(android.R.style.Theme_Dialog).build();
		dialog.show();
		assertSame(title, ((ViewGroup) view(dialog, "base_dialog_title_erea")).getChildAt(0));
		assertSame(content, ((ViewGroup) view(dialog, "base_dialog_main_content")).getChildAt(0));
		assertEquals(1, ((ViewGroup) view(dialog, "base_dialog_main_content")).getChildCount());
		// The size is applied to the parent of the title area: a width of 200 and a height of 100.
		ViewGroup.LayoutParams size = ((View) view(dialog, "base_dialog_title_erea").getParent()).getLayoutParams();
		assertEquals(200, size.width);
		assertEquals(100, size.height);
		assertEquals(android.R.style.Theme_Dialog,
				((android.view.ContextThemeWrapper) dialog.getContext()).getThemeResId());
	}

	@Test
	public void eachBuilderKeepsItsOwnParams() {
		BaseDialog.Builder first = new BaseDialog.Builder(activity).setTitle("一");
		// A second builder's title and button must not leak into the first, so Builder settings
		// are not shared.
		new BaseDialog.Builder(activity).setTitle("二").setPositiveButton("确定", null);
		BaseDialog dialog = first.build();
		dialog.show();
		assertEquals("一", firstText(dialog, "base_dialog_title_erea"));
		assertEquals(View.GONE, view(dialog, "base_dialog_ll_btns_container").getVisibility());
	}

	@Test
	public void dialogFromThemeConstructorShows() {
		BaseDialog dialog = new BaseDialog(activity, android.R.style.Theme_Dialog);
		dialog.show();
		// Setting the title after show must not throw on a dialog built without the Builder.
		dialog.setTitle("标题");
		assertTrue(dialog.isShowing());
	}

	@Test(expected = IllegalArgumentException.class)
	public void contextThatIsNoActivityIsRefused() {
		// A Builder refuses any context that is not an Activity, such as the application.
		new BaseDialog.Builder(RuntimeEnvironment.getApplication());
	}
}
