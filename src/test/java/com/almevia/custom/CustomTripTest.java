package com.almevia.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.AdapterView;
import android.widget.EditText;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.custom.SubmissionRequirementsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CustomApi;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomTripTest extends AppTestBase {

	private static SubmissionRequirementsActivity openForm() {
		return Robolectric.buildActivity(SubmissionRequirementsActivity.class).setup().get();
	}

	/** idle() until done holds (a first request can take longer than one idle()). */
	private static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			idle();
		}
	}

	private static void pick(SubmissionRequirementsActivity form, int gridId, int position) {
		AdapterView<?> grid = form.findViewById(gridId);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void type(SubmissionRequirementsActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void submittingARequirementStoresItAndClosesTheForm() {
		backend.Store.User user = signIn(RuntimeEnvironment.getApplication());
		SubmissionRequirementsActivity form = openForm();
		pick(form, R.id.submission_require_destination, 0);
		pick(form, R.id.submission_require_days, 1);
		pick(form, R.id.submission_require_budget, 2);
		pick(form, R.id.submission_type, 1);
		type(form, R.id.trip_num, "2大1小");
		type(form, R.id.trip_date, "明年春天");
		type(form, R.id.user_name, " 王小明 ");
		type(form, R.id.user_mobile, "13800138000");
		type(form, R.id.othre_requirement, "想看樱花");
		int before = CustomApi.requirements.size();
		form.findViewById(R.id.confirm_btn).performClick();
		idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		CustomApi.Requirement sent = CustomApi.requirements.get(before);
		assertEquals(user.id, sent.uid);
		assertEquals("日本 6-10天 1万-2万 亲子游 2大1小 明年春天 王小明 13800138000 想看樱花",
				String.join(" ", sent.where, sent.day, sent.budget, sent.type, sent.person, sent.date, sent.name, sent.phone, sent.other));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void theFormChecksEachChoiceAndFieldBeforeSending() {
		SubmissionRequirementsActivity form = openForm();
		int before = CustomApi.requirements.size();
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您选择想去哪儿", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.submission_require_destination, 8);
		pick(form, R.id.submission_require_days, 0);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您选择天数", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.submission_require_days, 1);
		pick(form, R.id.submission_require_budget, 2);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您选择单人预算", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.submission_require_budget, 3);
		pick(form, R.id.submission_type, 0);
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您填写出行人数", ShadowToast.getTextOfLatestToast());

		type(form, R.id.trip_num, "2");
		type(form, R.id.trip_date, "12月");
		type(form, R.id.user_name, "   ");
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请您填写姓名", ShadowToast.getTextOfLatestToast());

		type(form, R.id.user_name, "李雷");
		type(form, R.id.user_mobile, "1380013800");
		form.findViewById(R.id.confirm_btn).performClick();
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(before, CustomApi.requirements.size());
	}
}
