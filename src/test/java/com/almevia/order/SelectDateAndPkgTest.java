package com.almevia.order;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.OrderFillActivity;
import com.almevia.activity.order.SelectDateAndPkgActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.domain.order.ExtraDataForFillOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.almevia.order.OrderScreens.book;
import static com.almevia.order.OrderScreens.tapDay;
import static com.almevia.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectDateAndPkgTest extends AppTestBase {

	@Test
	public void packageDateAndTravellersGiveThePriceAndGoToTheOrderForm() {
		SelectDateAndPkgActivity activity = book("102");
		signIn(activity);
		idle();
		assertTrue(visibleTexts(activity).contains("标准双人间"));
		tapDay(activity, 3);
		assertEquals("5399", text(activity, R.id.allprice));
		activity.findViewById(R.id.adultadd).performClick();
		activity.findViewById(R.id.childadd).performClick();
		// 2 adults and 1 child take 2 rooms of 2: one empty bed adds the single-room supplement.
		assertEquals("2", text(activity, R.id.roomnum));
		assertEquals("12997", text(activity, R.id.allprice));
		activity.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(activity, OrderFillActivity.class);
		ExtraDataForFillOrder info = (ExtraDataForFillOrder) fill.getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		assertEquals(2, info.getAdult_num());
		assertEquals(1, info.getChild_num());
		assertEquals("1101", info.getGid());
	}

	@Test
	public void theVisaCountIsWhatTheOrderCarries() {
		SelectDateAndPkgActivity activity = book("105");
		signIn(activity);
		idle();
		tapDay(activity, 2);
		activity.findViewById(R.id.visaadd).performClick();
		activity.findViewById(R.id.visaadd).performClick();
		assertEquals("1197", text(activity, R.id.allprice));
		activity.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(activity, OrderFillActivity.class);
		ExtraDataForFillOrder info = (ExtraDataForFillOrder) fill.getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		assertEquals(3, info.getAdult_num());
	}

	@Test
	public void countingBeforeADateOrGoingOnSignedOutIsRefused() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		activity.findViewById(R.id.adultadd).performClick();
		assertEquals("请选择出行日期", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(activity, R.id.adultnum));
		activity.findViewById(R.id.toorderfill).performClick();
		next(activity, LinkUpActivity.class);
	}

	@Test
	public void stockCapsTheTravellersAndFreedPlacesCanBeTakenAgain() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		OrderScreens.tapText(activity, "豪华双人间");
		tapDay(activity, 4);
		activity.findViewById(R.id.adultadd).performClick();
		assertFalse(activity.findViewById(R.id.adultadd).isEnabled());
		assertFalse(activity.findViewById(R.id.childadd).isEnabled());
		activity.findViewById(R.id.adultminus).performClick();
		assertTrue(activity.findViewById(R.id.adultadd).isEnabled());
		activity.findViewById(R.id.childadd).performClick();
		activity.findViewById(R.id.childminus).performClick();
		assertTrue(activity.findViewById(R.id.childadd).isEnabled());
	}

	@Test
	public void switchingThePackageResetsTheRoomsAndADayWithoutChildrenHidesTheChildPrice() {
		SelectDateAndPkgActivity activity = book("102");
		idle();
		tapDay(activity, 3);
		activity.findViewById(R.id.adultadd).performClick();
		activity.findViewById(R.id.roomadd).performClick();
		assertEquals("2", text(activity, R.id.roomnum));
		OrderScreens.tapText(activity, "豪华双人间");
		assertEquals("1", text(activity, R.id.roomnum));
		assertFalse(activity.findViewById(R.id.roomminus).isEnabled());
		OrderScreens.tapText(activity, "标准双人间");
		tapDay(activity, 3);
		assertEquals("￥2999", text(activity, R.id.childprice));
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.childpriceparent).getVisibility());
		tapDay(activity, 5);
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.childpriceparent).getVisibility());
	}
}
