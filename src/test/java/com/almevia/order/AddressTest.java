/*
 * Tests the invoice address list reached from the order form of product 102. addresses books a
 * day, signs in, opens the form, stores one address named 王五 on the backend and opens the list.
 * One test edits that address's name and sees it saved and shown back in the list. The other saves
 * a new address with no recipient and gets an alert, with nothing stored.
 */
package com.almevia.order;

import android.widget.EditText;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.order.OrderAddAddressActivity;
import com.almevia.activity.order.OrderAddressListActivity;
import com.almevia.activity.order.OrderFillActivity;
import com.almevia.activity.order.SelectDateAndPkgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.UserApi;
import backend.Store;

import static com.almevia.order.OrderScreens.book;
import static com.almevia.order.OrderScreens.returnResult;
import static com.almevia.order.OrderScreens.tapDay;
import static com.almevia.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

	/** The invoice address list, opened from the order form. */
	private OrderAddressListActivity addresses(Store.User[] user) {
		SelectDateAndPkgActivity select = book("102");
		// user is a one-element array that carries the signed-in user back to the caller beside
		// the list.
		user[0] = signIn(select);
		idle();
		tapDay(select, 3);
		select.findViewById(R.id.toorderfill).performClick();
		OrderFillActivity fill = next(select, OrderFillActivity.class);
		// The address is stored on the backend before the list opens, so the list's load returns
		// it as row 0.
		OrderScreens.address(user[0], "王五");
		fill.findViewById(R.id.ll_invoice_address).performClick();
		OrderAddressListActivity list = next(fill, OrderAddressListActivity.class);
		idle();
		return list;
	}

	@Test
	public void anAddressIsEditedFromTheOrderAddressList() {
		Store.User[] user = new Store.User[1];
		OrderAddressListActivity list = addresses(user);
		android.widget.ListView rows = list.findViewById(R.id.lv_order_address);
		// This list has no header row, so position 0 is the stored address.
		rows.performItemClick(null, 0, 0);
		OrderAddAddressActivity edit = next(list, OrderAddAddressActivity.class);
		idle();
		assertEquals("编辑地址", text(edit, R.id.title));
		assertEquals("王五", text(edit, R.id.et_name));
		((EditText) edit.findViewById(R.id.et_name)).setText("赵六");
		edit.findViewById(R.id.save).performClick();
		idle();
		// The edit changes the stored entry, the last one added, rather than adding another.
		assertEquals("赵六", UserApi.addresses.get(UserApi.addresses.size() - 1).get("name"));
		// The edit screen's result is handed back so the list reloads and shows the new name.
		returnResult(list, edit);
		idle();
		assertTrue(visibleTexts(list).contains("赵六"));
	}

	@Test
	public void aNewAddressNeedsAName() {
		Store.User[] user = new Store.User[1];
		OrderAddressListActivity list = addresses(user);
		list.findViewById(R.id.btn_add_address).performClick();
		OrderAddAddressActivity add = next(list, OrderAddAddressActivity.class);
		assertEquals("新增地址", text(add, R.id.title));
		// The count is taken before the save so the test can show that the refusal stored nothing.
		int before = UserApi.addresses.size();
		add.findViewById(R.id.save).performClick();
		idle();
		assertEquals("请填写收件人", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, UserApi.addresses.size());
	}
}
