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
		SelectDateAndPkgActivity activity = book("101", "东京五日自由行");
		signIn(activity);
		idle();
		assertTrue(visibleTexts(activity).contains("标准双人间"));
		tapDay(activity, 3);
		assertEquals("3999", text(activity, R.id.allprice));
		activity.findViewById(R.id.adultadd).performClick();
		activity.findViewById(R.id.childadd).performClick();
		// 2 adults and 1 child take 2 rooms of 2: one empty bed adds the single-room supplement.
		assertEquals("2", text(activity, R.id.roomnum));
		assertEquals("11797", text(activity, R.id.allprice));
		activity.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(activity, OrderFillActivity.class);
		ExtraDataForFillOrder info = (ExtraDataForFillOrder) fill.getIntent().getSerializableExtra(SelectDateAndPkgActivity.ORDERREQUESTINFO);
		assertEquals(2, info.getAdult_num());
		assertEquals(1, info.getChild_num());
		assertEquals("1101", info.getGid());
	}
}
