/*
 * Shows the signed-in user's saved travellers in a swipeable list and keeps it in step with the
 * server. Each onResume posts uid and authcode to the guest list endpoint, checks the reply's
 * signature, and refills the shared guests list that the adapter displays. Swiping a row reveals a
 * delete button, which posts that guest's id to the delete endpoint and, on success, removes the
 * guest from the same list. Tapping a row or the add area opens OrderAddGuestActivity to edit or
 * add, with two request codes telling the results apart.
 */
package com.almevia.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.PrefsHelper;
import app.ui.SignUtils;
import app.ui.ViewVisibilityUtils;

import app.callback.ResponseCallback;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.order.OrderAddGuestActivity;
import com.almevia.adapter.PassengerListAdapter;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.Guest;
import com.almevia.domain.order.GuestListData;
import com.almevia.domain.user.AddPassengerResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassengerListActivity extends BaseActivity {

    @ViewInject(R.id.passenger_list)
    SwipeMenuListView passengerList;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;


    /**
     * Rebuilt around the guests list on each load that returns at least one guest.
     */
    PassengerListAdapter mAdapter;
    /**
     * Shared by the adapter, the delete handler and the row click handler; list positions index
     * straight into it, so it must stay in the adapter's order.
     */
    List<Guest> guests = new ArrayList<Guest>();
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_passenger_list);
        // Must run before initToolbar and initSwipeMenuListView, which use the injected toolbar,
        // title and list fields.
        ViewUtils.inject(this);
        initToolbar();
        initSwipeMenuListView();
    }

    private void initSwipeMenuListView() {


        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        PassengerListActivity.this);
                // set item background
                deleteItem.setBackground(R.color.almevia_color_ff6b6b);

                // set item width
                deleteItem.setWidth(ActivityUtils.dpToPx(PassengerListActivity.this, 80));

                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(ActivityUtils.spToPx(PassengerListActivity.this, 28));
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        passengerList.setMenuCreator(creator);

        // Each row has only one menu item, so index is ignored and position alone picks the guest;
        // returning false lets the list close the opened menu.
        passengerList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                MobclickAgent.onEvent(PassengerListActivity.this,"mc_traveler_delete");
                // The id is sent as a string; deletePassenger later matches it against
                // String.valueOf of each guest's id.
                deletePassenger(String.valueOf(guests.get(position).getId()));
                return false;
            }
        });
        passengerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(PassengerListActivity.this,"mc_traveler_detail");
                Intent intent = new Intent();
                intent.setClass(PassengerListActivity.this, OrderAddGuestActivity.class);
                // Action type 1 plus the tapped guest asks the editor to change an existing
                // traveller; addPassenger sends type 0 and no guest.
                intent.putExtra(EXTRASTRING_ACTION_TYPE, 1);
                intent.putExtra(EXTRASTRING_GUEST, guests.get(position));
                startActivityForResult(intent, REQUESTCODE_ALTERGUEST);
            }
        });
    }


    /**
     * Reloads on every return to the screen, so guests added or edited in OrderAddGuestActivity
     * appear once this activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPassengerList();
    }

    private void initToolbar() {
        // Blanks the toolbar's own title so the heading comes only from the separate title
        // TextView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(PassengerListActivity.this,"mc_traveler_back");
                finish();
            }
        });
        title.setText(getString(R.string.passenger_list_title));
    }

    @OnClick(R.id.passenger_list_add_area)
    public void addPassenger(View v) {
        MobclickAgent.onEvent(this,"mc_traveler_new");
        Intent intent = new Intent();
        intent.setClass(this, OrderAddGuestActivity.class);
        // Type 0 with no guest extra opens the editor for a new traveller; its result comes back
        // under REQUESTCODE_ADDGUEST.
        intent.putExtra(EXTRASTRING_ACTION_TYPE, 0);
        startActivityForResult(intent, REQUESTCODE_ADDGUEST);
    }

    @ViewInject(R.id.ll_guest_list_parent)
    LinearLayout ll_guest_list_parent;


    /**
     * 加载出行人列表数据
     */
    public void getPassengerList() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("uid", PrefsHelper.getString(this, "uid"));
        params.put("authcode", PrefsHelper.getString(this, "authcode"));
        ApiClient.post(ApiClient.ApiUrls.getGuestsUrl, params, new ResponseCallback(this,
                "", false) {
            @Override
            public void dealResponseInfo(String response) {
                LogUtils.logWarn("选择出行人列表数据" + response);

                if (!SignUtils.verifySign(response)) {
                    DialogHelper.showToast(PassengerListActivity.this,
                            getString(R.string.illegal_request), false);
                    return;
                }
                GuestListData guestListData = JsonUtils.fromJson(response,
                        GuestListData.class);
                if (guestListData.getData().size() > 0) {
                    ViewVisibilityUtils.show(ll_guest_list_parent);

                    // Clearing and refilling keeps the same list instance that the click and
                    // delete handlers reach through the guests field.
                    guests.clear();
                    guests.addAll(guestListData.getData());
                    mAdapter = new PassengerListAdapter(PassengerListActivity.this, guests, R.layout.listitem_passenger);
                    passengerList.setAdapter(mAdapter);
                }
            }
        });
    }

    /**
     * Request codes for the guest editor; onActivityResult handles both the same way.
     */
    final static public int REQUESTCODE_ADDGUEST = 1;
    final static public int REQUESTCODE_ALTERGUEST = 2;

    /**
     * Extra keys shared with OrderAddGuestActivity: the Guest being edited and the action type, 0
     * for add and 1 for edit.
     */
    final static public String EXTRASTRING_GUEST = "guest";
    final static public String EXTRASTRING_ACTION_TYPE = "type";

    /**
     * The local list changes only after a verified reply with error_code 0, so a failed delete
     * leaves the row in place. Only the first guest whose id matches is removed, and the return
     * right after the removal ends the loop before it goes on over the changed list.
     */
    final void deletePassenger(final String passengerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefsHelper.getString(PassengerListActivity.this, "uid"));
        params.put("authcode", PrefsHelper.getString(PassengerListActivity.this, "authcode"));
        params.put("id", passengerId);
        ApiClient.post(ApiClient.ApiUrls.delGuestsUrl, params, new ResponseCallback(this, "", false) {
            @Override
            public void dealResponseInfo(String response) {
                if (!SignUtils.verifySign(response)) {
                    DialogHelper.showToast(PassengerListActivity.this,
                            getString(R.string.illegal_request), false);
                    return;
                }
                AddPassengerResp resp = JsonUtils.fromJson(response, AddPassengerResp.class);
                if (resp.error_code == 0) {
                    // 删除按钮完成，刷新数据
                    for (Guest guest : guests) {
                        if (String.valueOf(guest.getId()).equals(passengerId)) {
                            guests.remove(guest);
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except RESULT_CANCELED from either editor request calls initData.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUESTCODE_ADDGUEST:
                    initData();
                    break;
                case REQUESTCODE_ALTERGUEST:
                    initData();
                    break;
            }
        }
    }
}
