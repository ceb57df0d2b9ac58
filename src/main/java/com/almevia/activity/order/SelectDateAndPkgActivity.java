/*
 * Lets the user pick a package, a date and the head, room or visa counts for one product, then
 * passes the choice on to the order form. On creation it injects the views, reads the product id
 * from the intent and posts it to the goods endpoint. A reply that passes the signature check and
 * has error code 0 goes to setView, which picks one of three order modes from the product type and
 * loads the first package into the calendar. Picking a package or a date resets the counters and
 * totals, and each plus or minus tap recomputes the total; rooms and the single-room supplement
 * apply only in free mode. The toFill handler packs mode, counts, ids and total into an extra for
 * OrderFillActivity, or opens LinkUpActivity when no user is logged in.
 */
package com.almevia.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DialogHelper;
import app.ui.ViewVisibilityUtils;
import app.ui.ActivityUtils;
import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.LogUtils;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.ExtraDataForFillOrder;
import com.almevia.domain.order.FillOrderData;
import com.almevia.views.calendar.DirectionButton;
import com.almevia.views.calendar.RobotoCalendarView;
import com.almevia.views.flowlayout.FlowLayout;
import com.almevia.views.flowlayout.TagAdapter;
import com.almevia.views.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the calendar's listener for day and month-arrow taps and as the tag list's listener for
 * package taps.
 */
public class SelectDateAndPkgActivity extends BaseActivity implements
        RobotoCalendarView.RobotoCalendarListener, TagFlowLayout.OnTagClickListener, TagFlowLayout.OnSelectListener {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.scrollroot)
    private ScrollView scrollroot;


    @ViewInject(R.id.flowlayout)
    TagFlowLayout mFlowLayout;


    @ViewInject(R.id.hasselectdate)
    private LinearLayout hasselectdateparent;
    @ViewInject(R.id.important)
    private TextView important;
    @ViewInject(R.id.tripdate)
    private TextView tripdate;

    @ViewInject(R.id.leftstock)
    private TextView leftstock;
    @ViewInject(R.id.childstandard)
    private TextView childstandard;
    @ViewInject(R.id.roomwarn)
    private TextView roomwarn;


    @ViewInject(R.id.calender)
    private RobotoCalendarView calendarView;


    @ViewInject(R.id.childnumselectedparent)
    private RelativeLayout childnumselectedparent;


    @ViewInject(R.id.adultadd)
    private DirectionButton adultadd;
    @ViewInject(R.id.adultminus)
    private DirectionButton adultminus;
    @ViewInject(R.id.adultnum)
    private TextView adultnum;
    @ViewInject(R.id.childadd)
    private DirectionButton childadd;
    @ViewInject(R.id.childminus)
    private DirectionButton childminus;
    @ViewInject(R.id.childnum)
    private TextView childnum;
    @ViewInject(R.id.roomadd)
    private DirectionButton roomadd;
    @ViewInject(R.id.roomminus)
    private DirectionButton roomminus;
    @ViewInject(R.id.roomnum)
    private TextView roomnum;
    @ViewInject(R.id.visaadd)
    private DirectionButton visaadd;
    @ViewInject(R.id.visaminus)
    private DirectionButton visaminus;
    @ViewInject(R.id.visanum)
    private TextView visanum;


    @ViewInject(R.id.visaprice)
    private TextView visaprice;
    @ViewInject(R.id.adultprice)
    private TextView adultprice;
    @ViewInject(R.id.childprice)
    private TextView childprice;
    @ViewInject(R.id.singleroomprice)
    private TextView singleroomprice;


    @ViewInject(R.id.allprice)
    private TextView allprice;
    @ViewInject(R.id.tv_stock_enough)
    private TextView tv_stock_enough;


    @ViewInject(R.id.bottom)
    private LinearLayout bottom;


    @ViewInject(R.id.adultpriceparent)
    private LinearLayout adultpriceparent;
    @ViewInject(R.id.childpriceparent)
    private LinearLayout childpriceparent;
    @ViewInject(R.id.singleroompriceparent)
    private LinearLayout singleroompriceparent;
    @ViewInject(R.id.visapriceparent)
    private LinearLayout visapriceparent;
    @ViewInject(R.id.ll_stock_inadequacy)
    private LinearLayout ll_stock_inadequacy;

    @ViewInject(R.id.columnbelowchildstandard)
    private View columnbelowchildstandard;
    @ViewInject(R.id.tripnumparent)
    private LinearLayout tripnumparent;

    @ViewInject(R.id.roomnumparent)
    private LinearLayout roomnumparent;
    @ViewInject(R.id.visanumparent)
    private LinearLayout visanumparent;


    /**
     * Order modes are chosen in setView from the product type; they decide which counter rows
     * show, how the total is computed and which fields toFill sends.
     */
    public static final int ORDERMODE_FREE = 1;
    public static final int ORDERMODE_TIC = 2;
    public static final int ORDERMODE_VISA = 3;

    /**
     * Intent extra key under which toFill passes the ExtraDataForFillOrder to the order form.
     */
    public static final String ORDERREQUESTINFO = "orderrequestinfo";
    /**
     * Stays 0, which matches none of the modes, until setView maps a listed product type; with an
     * unlisted type no mode branch runs in the counters, totals or resets.
     */
    private int orderMode = 0;
    Context mContext;

    /**
     * Parsed server reply, kept so later steps can read the product type, order type, credential
     * type and child standard from it.
     */
    FillOrderData data = null;

    @ViewInject(R.id.columaboveallprice)
    private View columaboveallprice;

    private List<FillOrderData.Pkg> pkgs = new ArrayList<FillOrderData.Pkg>();
    /**
     * Goods entry for the picked date, found by setSelectedDateView and cleared when a new package
     * is picked; the counters and prices read its stock and prices, so it must be set before they
     * change.
     */
    private FillOrderData.Good selectGood = null;
    private SimpleDateFormat dateFormat;
    private Calendar currentCalendar;

    /**
     * Set for each picked date from whether the goods' child price is nonzero; when false,
     * children are left out of the trip total.
     */
    private boolean hasChild;

    /**
     * Counters start at one adult, no children, one room and one visa, matching the labels and the
     * disabled minus buttons set up in initDirectionButton.
     */
    private int adultNum = 1;
    private int childNum = 0;
    private int roomNum = 1;

    private int visaNum = 1;

    /**
     * Room bounds in free mode: at least enough rooms for everyone at room_people per room, at
     * most one room per person; both are recomputed whenever the head count changes.
     */
    private int minRoomNum;
    private int maxRoomNum;

    /**
     * Single-room supplement added on top of allPrice in the shown total and in the amount sent by
     * toFill; it is zero whenever no supplement applies.
     */
    private double singleMoney;

    /**
     * Total before the single-room supplement: head counts times prices, or visa count times adult
     * price.
     */
    private double allPrice;


    /**
     * Date last picked on the calendar; null means none, and the plus buttons refuse to count up
     * while it is null.
     */
    private Date selectDate;
    /**
     * Month offset from the package's first month that the calendar shows, kept between 0 and
     * maxMonthIndex by the arrow handlers.
     */
    private int currentMonthIndex;
    /**
     * Goods of the current package, searched by setSelectedDateView for the picked day.
     */
    private List<FillOrderData.Good> goods;

    private String pid;
    private String productName;
    /**
     * Package currently selected in the tag list; its goods, date range and id drive the calendar
     * and the order extra.
     */
    private FillOrderData.Pkg pkg;

    private TagAdapter<FillOrderData.Pkg> tagAdapter;

    /**
     * Index of the selected tag, so that tapping the package already selected does nothing.
     */
    private int selectPos = 0;
    private double couponPrice;

    /**
     * Number of months between the package's first and last dates, which is the highest offset the
     * right arrow may reach.
     */
    private int maxMonthIndex = 0;

    /**
     * Injection must run before initView because it fills the view fields used there, and initView
     * must run before initData because it reads the product id that initData posts.
     */
    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_select_date_pkg);

        ViewUtils.inject(this);
        initView();

        initData();
    }

    private void initView() {
        mContext = this;
        initToolbar();

        initDirectionButton();
        Intent intent = getIntent();

        // Product id and name come from the launching intent; the id is the request parameter, and
        // both are copied into the order extra.
        pid = intent.getStringExtra("extra.product.id");
        productName = intent.getStringExtra("product_name");

        calendarView.setRobotoCalendarListener(this);

        // Calendar days and goods dates are compared as strings in this day-level pattern, so the
        // time of day is ignored.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        currentMonthIndex = 0;
        currentCalendar = Calendar.getInstance();

        // Content stays hidden until setView shows it after a good reply; after a failure it stays
        // hidden.
        ViewVisibilityUtils.hideViews(bottom, scrollroot);

    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap is logged as an analytics event before the screen closes.
                MobclickAgent.onEvent(mContext, "p_choose_back");
                finish();
            }
        });

        title.setText("选择套餐和日期");

    }


    private void initDirectionButton() {
        calendarView.setLeftButtonResid(R.drawable.mcv_action_previous_enable, R.drawable.mcv_action_previous_disable);
        calendarView.setRightButtonResid(R.drawable.mcv_action_next_enable, R.drawable.mcv_action_next_disable);


        // The left arrow starts disabled because the calendar opens at month offset 0; setView
        // sets both arrows again once the date range is known.
        calendarView.getLeftButton().setEnabled(false);
        calendarView.getRightButton().setEnabled(true);

        // Each counter button gets its enabled and disabled drawables; minus buttons start
        // disabled because the counts start at their lower limits (1 adult, 0 children, 1 room, 1
        // visa), while plus buttons start enabled.
        adultminus.setEnableResid(R.drawable.icon_minus_enable);
        adultminus.setDisEnableResid(R.drawable.icon_minus_disable);
        adultminus.setEnabled(false);

        adultadd.setEnableResid(R.drawable.icon_add_enable);
        adultadd.setDisEnableResid(R.drawable.icon_add_disable);
        adultadd.setEnabled(true);


        childminus.setEnableResid(R.drawable.icon_minus_enable);
        childminus.setDisEnableResid(R.drawable.icon_minus_disable);
        childminus.setEnabled(false);

        childadd.setEnableResid(R.drawable.icon_add_enable);
        childadd.setDisEnableResid(R.drawable.icon_add_disable);
        childadd.setEnabled(true);


        roomminus.setEnableResid(R.drawable.icon_minus_enable);
        roomminus.setDisEnableResid(R.drawable.icon_minus_disable);
        roomminus.setEnabled(false);

        roomadd.setEnableResid(R.drawable.icon_add_enable);
        roomadd.setDisEnableResid(R.drawable.icon_add_disable);
        roomadd.setEnabled(true);

        visaminus.setEnableResid(R.drawable.icon_minus_enable);
        visaminus.setDisEnableResid(R.drawable.icon_minus_disable);
        visaminus.setEnabled(false);

        visaadd.setEnableResid(R.drawable.icon_add_enable);
        visaadd.setDisEnableResid(R.drawable.icon_add_disable);
        visaadd.setEnabled(true);

    }

    /**
     * Removes one adult, then re-derives both plus buttons: the adult plus is re-enabled, and the
     * child plus depends on the room left under the goods' stock and on the limit of 10 children.
     * It reads selectGood, so it relies on a date having been picked.
     */
    @OnClick(R.id.adultminus)
    public void adultminus(View view) {
        adultNum--;
        adultnum.setText(String.valueOf(adultNum));
        if (adultNum <= 1) {
            adultminus.setEnabled(false);
            adultadd.setEnabled(true);
        } else {
            adultadd.setEnabled(true);
            adultminus.setEnabled(true);
        }

        // Example with stock 5: going from 3 adults and 2 children to 2 adults leaves 4, below 5,
        // so the child plus comes back unless 10 children are already chosen.
        if ((adultNum + childNum) >= selectGood.stock) {
            childadd.setEnabled(false);
        } else {
            if (childNum >= 10) {
                childadd.setEnabled(false);
            } else {
                childadd.setEnabled(true);
            }
        }
        calculateAllpriceForChangeTripNum();
    }


    /**
     * Adds one adult only once a date is picked; otherwise a toast asks for a date. The adult plus
     * is disabled when adults plus children reach the goods' stock or adults reach 10.
     */
    @OnClick(R.id.adultadd)
    public void adultadd(View view) {
        if (selectDate == null) {
            DialogHelper.showToast(mContext, "请选择出行日期", false);
        } else {
            adultNum++;
            adultnum.setText(String.valueOf(adultNum));
            // Example: with stock 3, 1 adult and 1 child, a tap makes 2 + 1 = 3, so both plus
            // buttons turn off while the adult minus turns on.
            if ((adultNum + childNum) >= selectGood.stock) {
                adultadd.setEnabled(false);
                adultminus.setEnabled(true);
                //如果选择的成人 + 儿童数量 满了 即使 儿童 < 10  加号也需要禁用
                childadd.setEnabled(false);
            } else {
                if (adultNum >= 10) {
                    adultadd.setEnabled(false);
                    adultminus.setEnabled(true);
                } else {
                    adultadd.setEnabled(true);
                    adultminus.setEnabled(true);
                }
            }
            calculateAllpriceForChangeTripNum();
        }
    }


    /**
     * Mirror of adultminus for children: lowers the count toward a floor of 0 and re-enables the
     * adult plus unless the stock or the 10-adult limit still blocks it.
     */
    @OnClick(R.id.childminus)
    public void childminus(View view) {
        childNum--;
        childnum.setText(String.valueOf(childNum));
        if (childNum <= 0) {
            childminus.setEnabled(false);
            childadd.setEnabled(true);
        } else {
            childminus.setEnabled(true);
            childadd.setEnabled(true);
        }

        if ((adultNum + childNum) >= selectGood.stock) {
            adultadd.setEnabled(false);

        } else {
            if (adultNum >= 10) {
                adultadd.setEnabled(false);
            } else {
                adultadd.setEnabled(true);
            }

        }
        calculateAllpriceForChangeTripNum();
    }

    /**
     * Adds one child after a date is picked; both plus buttons lock when adults plus children
     * reach the stock, and the child plus alone locks at 10 children.
     */
    @OnClick(R.id.childadd)
    public void childadd(View view) {
        if (selectDate == null) {
            DialogHelper.showToast(mContext, "请选择出行日期", false);

        } else {
            childNum++;
            childnum.setText(String.valueOf(childNum));

            if ((adultNum + childNum) >= selectGood.stock) {
                adultadd.setEnabled(false);
                childadd.setEnabled(false);
                //如果选择的成人 + 儿童数量 满了 即使 儿童< 10  加号也需要禁用
                childminus.setEnabled(true);
            } else {
                if (childNum >= 10) {
                    childadd.setEnabled(false);
                    childminus.setEnabled(true);

                } else {
                    childadd.setEnabled(true);
                    childminus.setEnabled(true);
                }
            }
            calculateAllpriceForChangeTripNum();
        }

    }

    //修改 tripNum 同时刷新总价  adultnum childnum
    private void calculateAllpriceForChangeTripNum() {
        // Recomputes the total for the current head count. In free mode it also snaps the room
        // count to its new minimum, sets the room bounds and leaves the text to
        // calculateDiffPrice, which adds any supplement; in ticket mode it writes the total
        // directly. Children count only when hasChild is true.
        if (orderMode == ORDERMODE_FREE) {
            if (hasChild) {
                allPrice = (adultNum * selectGood.adult_price) + (childNum * selectGood.child_price);
            } else {
                allPrice = (adultNum * selectGood.adult_price);
            }
            // The cast to double keeps the division fractional before ceil; for 3 people with
            // room_people 2 this gives ceil(1.5) = 2 rooms, where integer division would give 1.
            minRoomNum = (int) Math.ceil((double) (adultNum + childNum) / selectGood.room_people);
            roomNum = minRoomNum;
            // One room per person is the upper bound; with 3 people and 2 per room the range is 2
            // to 3, and when both bounds match, as with 1 person, the room plus is turned off.
            maxRoomNum = adultNum + childNum;
            roomminus.setEnabled(false);
            if (minRoomNum == maxRoomNum) {
                roomadd.setEnabled(false);
            } else {
                roomadd.setEnabled(true);
            }
            roomnum.setText(String.valueOf(roomNum));
            calculateDiffPrice();
        } else if (orderMode == ORDERMODE_TIC) {
            if (hasChild) {
                allPrice = (adultNum * selectGood.adult_price) + (childNum * selectGood.child_price);
            } else {
                allPrice = (adultNum * selectGood.adult_price);
            }
            allprice.setText(ActivityUtils.formatPrice(allPrice));
        }
    }

    /**
     * Removes a room, down to minRoomNum; the room plus is re-enabled because one room fewer is
     * below the maximum, and the supplement is recalculated.
     */
    @OnClick(R.id.roomminus)
    public void roomminus(View view) {
        roomNum--;
        roomnum.setText(String.valueOf(roomNum));
        if (roomNum <= minRoomNum) {
            roomminus.setEnabled(false);
        } else {
            roomminus.setEnabled(true);
        }


        roomadd.setEnabled(true);

        calculateDiffPrice();
    }

    /**
     * Adds a room after a date is picked, up to maxRoomNum, then recalculates the supplement,
     * which grows with the number of empty beds.
     */
    @OnClick(R.id.roomadd)
    public void roomadd(View view) {
        if (selectDate == null) {
            DialogHelper.showToast(mContext, "请选择出行日期", false);
        } else {
            roomNum++;
            roomnum.setText(String.valueOf(roomNum));
            if (roomNum >= maxRoomNum) {
                roomadd.setEnabled(false);
            } else {
                roomadd.setEnabled(true);

            }
            roomminus.setEnabled(true);

            calculateDiffPrice();
        }
    }

    /**
     * Lowers the visa count toward a floor of 1 and refreshes the visa total.
     */
    @OnClick(R.id.visaminus)
    public void visaminus(View view) {
        visaNum--;
        visanum.setText(String.valueOf(visaNum));
        if (visaNum <= 1) {
            visaminus.setEnabled(false);
            visaadd.setEnabled(true);
        } else {
            visaminus.setEnabled(true);
            visaadd.setEnabled(true);
        }
        calculateAllpriceForChangeNum();

    }

    /**
     * Raises the visa count after a date is picked; the plus locks at the goods' stock or at 10,
     * whichever comes first.
     */
    @OnClick(R.id.visaadd)
    public void visaadd(View view) {
        if (selectDate == null) {
            DialogHelper.showToast(mContext, "请选择办理日期", false);

        } else {
            visaNum++;
            visanum.setText(String.valueOf(visaNum));
            if (visaNum >= selectGood.stock) {
                visaadd.setEnabled(false);
                visaminus.setEnabled(true);
            } else {
                if (visaNum >= 10) {
                    visaadd.setEnabled(false);
                    visaminus.setEnabled(true);
                } else {
                    visaadd.setEnabled(true);
                    visaminus.setEnabled(true);
                }
            }
            calculateAllpriceForChangeNum();
        }
    }


    /**
     * Logs the tap, then sends a logged-out user to LinkUpActivity. A logged-in user with no goods
     * entry picked gets a toast worded for trips or visas; otherwise the selection is packed into
     * ExtraDataForFillOrder and OrderFillActivity is opened.
     */
    @OnClick(R.id.toorderfill)
    public void toFill(View view) {

        MobclickAgent.onEvent(mContext, "p_choose_next");

        Intent intent = new Intent();
        if (isLogin()) {
            if (selectGood == null) {
                if (orderMode == ORDERMODE_FREE || orderMode == ORDERMODE_TIC) {
                    DialogHelper.showToast(mContext, "请选择出行日期", false);
                } else if (orderMode == ORDERMODE_VISA) {
                    DialogHelper.showToast(mContext, "请选择办理日期", false);
                }
            } else {
                ExtraDataForFillOrder orderRequestInfo = new ExtraDataForFillOrder();

                orderRequestInfo.setOrderMode(orderMode);
                // Free mode sends the child and room counts, ticket mode only the child count, and
                // visa mode neither.
                switch (orderMode) {
                    case ORDERMODE_FREE:
                        orderRequestInfo.setChild_num(childNum);
                        orderRequestInfo.setRoom_num(roomNum);
                        break;
                    case ORDERMODE_TIC:
                        orderRequestInfo.setChild_num(childNum);
                        break;
                    case ORDERMODE_VISA:
                        break;
                }
                orderRequestInfo.setProductName(productName);
                orderRequestInfo.setPid(pid);
                // In visa mode the visa count is sent in the adult-count field.
                orderRequestInfo.setAdult_num(orderMode == ORDERMODE_VISA ? visaNum : adultNum);
                // The package and the reply data come from setView, so this path needs a
                // successful load.
                orderRequestInfo.setCateid(pkg.package_id);
                orderRequestInfo.setGid(selectGood.id);

                orderRequestInfo.setP_type(data.data.product.type);

                orderRequestInfo.setP_param(String.valueOf(data.data.product.order_type));

                orderRequestInfo.setAllPrice(allPrice + singleMoney);
                orderRequestInfo.setCredential_type(data.data.product.credential_type);
                intent.putExtra(ORDERREQUESTINFO, orderRequestInfo);

                intent.setClass(mContext, OrderFillActivity.class);
                startActivity(intent);

            }
        } else {
            intent.setClass(mContext, LinkUpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Visa total is the adult price times the visa count; for example, 3 visas at 200 give 600. No
     * supplement is added in this mode.
     */
    private void calculateAllpriceForChangeNum() {
        allPrice = (selectGood.adult_price * visaNum);
        allprice.setText(ActivityUtils.formatPrice(allPrice));
    }


    /**
     * Posts the product id to the goods endpoint behind a loading dialog; a reply that fails the
     * signature check shows an error toast and is not parsed.
     */
    @Override
    protected void initData() {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("id", pid);
        ApiClient.post(ApiClient.ApiUrls.productGoodsUrl, p, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                DialogHelper.showLoading(mContext);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogHelper.dismissAll();
                String result = responseInfo.result;
                if (!SignUtils.verifySign(result)) {
                    DialogHelper.showToast(mContext, getString(R.string.illegal_request), false);
                    return;
                }

                LogUtils.logWarn("产品选择页面数据：" + result);
                try {
                    data = JsonUtils.fromJson(result, FillOrderData.class);
                    // Only error code 0 builds the view; an exception while parsing or building is
                    // only printed.
                    if (data.error_code == 0) {
                        setView(data.data);
                    } else {
                        DialogHelper.showToast(mContext, getResources().getString(R.string.http_request_failure), false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogHelper.dismissAll();
                DialogHelper.showToast(mContext, getResources().getString(R.string.http_request_failure), false);

            }

        });
    }

    /**
     * Shows the content, picks the order mode from the product type and hides the rows that mode
     * does not use. It then fills the package tags, selects the first package and opens the
     * calendar at that package's first date. The total resets to 0 until a date is picked.
     */
    final void setView(FillOrderData.Data data) {

        ViewVisibilityUtils.showViews(bottom, scrollroot);

        // Types not listed here leave orderMode at 0 and hide no rows.
        switch (data.product.type) {
            case 141:
            case 145:
            case 142:
            case 143:
            case 148:
                orderMode = ORDERMODE_FREE;
                ViewVisibilityUtils.hideViews(visanumparent, singleroompriceparent, adultpriceparent, childpriceparent, roomwarn);

                break;
            case 144:
            case 150:
                orderMode = ORDERMODE_TIC;
                ViewVisibilityUtils.hideViews(roomnumparent, visanumparent, adultpriceparent, childpriceparent);
                break;

            case 1002:
                orderMode = ORDERMODE_VISA;
                ViewVisibilityUtils.hideViews(tripnumparent, roomnumparent);
                break;
        }


        // An order_type of 1 shows the important notice; any other value makes it invisible.
        if (data.product.order_type == 1) {
            ViewVisibilityUtils.setVisible(important);
        } else {
            ViewVisibilityUtils.setInvisible(important);
        }
        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        pkgs = data.pkg;

        //添加标签适配器


        tagAdapter = new TagAdapter<FillOrderData.Pkg>(pkgs) {

            @Override
            public View getView(FlowLayout parent, int position, FillOrderData.Pkg pkg) {
                TextView textView = (TextView) mInflater.inflate(R.layout.pkg_item_textview, mFlowLayout,
                        false);
                textView.setText(pkg.package_name);

                return textView;
            }
        };
        // Rows that depend on the date stay hidden until a date is picked.
        ViewVisibilityUtils.hideViews(hasselectdateparent, childstandard, roomwarn);

        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(this);
        mFlowLayout.setOnSelectListener(this);

        // Index 0 is marked selected to match selectPos 0 and pkg, so data.pkg must hold at least
        // one package.
        tagAdapter.setSelectedList(0);

        pkg = pkgs.get(0);

        goods = pkg.goods;
        // Package dates are in seconds, so they are multiplied by 1000 for Date; the long literal
        // keeps the product in long range.
        currentCalendar.setTime(new Date(pkg.min_date * 1000l));
        calendarView.initializeCalendar(currentCalendar, pkg.goods, true);

        int monthSpace = getMonthSpace(pkg.min_date * 1000l, pkg.max_date * 1000l);

        // A monthSpace of 0 means the whole range fits in one month, so both arrows are off; a
        // positive span enables only the right arrow.
        if (monthSpace == 0) {
            calendarView.getLeftButton().setEnabled(false);
            calendarView.getRightButton().setEnabled(false);
        } else if (monthSpace > 0) {
            calendarView.getLeftButton().setEnabled(false);
            calendarView.getRightButton().setEnabled(true);
            maxMonthIndex = monthSpace;
        }

        allprice.setText("0");
        allPrice = 0;

    }

    /**
     * Counts calendar months between two millisecond times, ignoring days. Example: from November
     * of one year to February of the next gives 12 * 1 + 1 - 10 = 3, since Calendar months run
     * from 0. The same-year branch yields the same value as the general formula.
     */
    public static int getMonthSpace(long start, long end) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        from.setTime(new Date(start));
        to.setTime(new Date(end));
        int fromYear = from.get(Calendar.YEAR);
        int toYear = to.get(Calendar.YEAR);
        int fromMonth = from.get(Calendar.MONTH);
        int toMonth = to.get(Calendar.MONTH);

        if (fromYear == toYear) {
            return toMonth - fromMonth;
        } else {
            return 12 * (toYear - fromYear) + toMonth - fromMonth;
        }
    }


    /**
     * Only a tap on a different tag switches the package and resets the date, counts and calendar;
     * returning true reports the tap as handled.
     */
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (selectPos != position) {
            MobclickAgent.onEvent(mContext, "p_choose_package");
            selectPos = position;
            pkg = pkgs.get(position);
            resetInfoForSelectPkg();
        }
        return true;
    }


    @Override
    public void onSelected(Set<Integer> selectPosSet) {

    }

    /**
     * Reloads the goods and calendar for the new package, clears the picked date and goods entry,
     * returns to month offset 0, and resets counters and totals for the current mode.
     */
    private void resetInfoForSelectPkg() {
        goods = pkg.goods;
        currentCalendar.setTime(new Date(pkg.min_date * 1000l));
        calendarView.initializeCalendar(currentCalendar, pkg.goods, true);

        selectDate = null;
        selectGood = null;
        currentMonthIndex = 0;

        // Same month-span handling as in setView, except that a negative span also enables the
        // right arrow here.
        int monthSpace = getMonthSpace(pkg.min_date * 1000l, pkg.max_date * 1000l);

        if (monthSpace == 0) {
            calendarView.getLeftButton().setEnabled(false);
            calendarView.getRightButton().setEnabled(false);
        } else {
            calendarView.getLeftButton().setEnabled(false);
            calendarView.getRightButton().setEnabled(true);
            maxMonthIndex = monthSpace;
        }

        allprice.setText("0");
        allPrice = 0;

        ViewVisibilityUtils.hideViews(hasselectdateparent, childstandard, roomwarn);
        ViewVisibilityUtils.setVisible(columnbelowchildstandard);

        // Counters go back to their starting values and buttons to their starting states; each
        // mode resets only the counters it shows.
        switch (orderMode) {
            case ORDERMODE_FREE:
                ViewVisibilityUtils.setVisible(columaboveallprice);
                ViewVisibilityUtils.hideViews(childpriceparent, adultpriceparent, singleroompriceparent);

                adultminus.setEnabled(false);
                adultadd.setEnabled(true);
                childminus.setEnabled(false);
                childadd.setEnabled(true);

                childnum.setText("0");
                childNum = 0;
                adultnum.setText("1");
                adultNum = 1;
                roomnum.setText("1");
                roomNum = 1;
                roomminus.setEnabled(false);
                roomadd.setEnabled(true);
                break;
            case ORDERMODE_TIC:
                ViewVisibilityUtils.hideViews(childpriceparent, adultpriceparent);
                ViewVisibilityUtils.setVisible(columaboveallprice);

                adultminus.setEnabled(false);
                adultadd.setEnabled(true);
                childminus.setEnabled(false);
                childadd.setEnabled(true);

                childnum.setText("0");
                childNum = 0;
                adultnum.setText("1");
                adultNum = 1;
                break;

            case ORDERMODE_VISA:
                ViewVisibilityUtils.setInvisible(visapriceparent);
                visaminus.setEnabled(false);
                visaadd.setEnabled(true);

                visaminus.setEnabled(false);
                visaadd.setEnabled(true);

                visanum.setText("1");
                visaNum = 1;
                break;
        }

    }

    /**
     * Ignores a repeat tap on the picked day; for a new day it stores the date, finds its goods
     * entry and resets the form, then marks the day on the calendar.
     */
    @Override
    public void onDateSelected(Date date) {
        // 再次点击已选中的同一天时不做处理
        if (selectDate != null && selectDate.equals(date)) {
            return;
        }
        selectDate = date;
        setSelectedDateView(date);

        calendarView.markDayAsSelectedDay(date);

        MobclickAgent.onEvent(mContext, "p_choose_date");

    }


    /**
     * Moves one month forward; past maxMonthIndex the offset is clamped back and the calendar is
     * not redrawn.
     */
    @Override
    public void onRightButtonClick() {
        MobclickAgent.onEvent(mContext, "p_choose_month_add");

        currentMonthIndex++;
        if (currentMonthIndex > maxMonthIndex) {
            currentMonthIndex = maxMonthIndex;

        } else {
            updateCalendar();
        }
    }

    /**
     * Moves one month back, clamping at 0 without redrawing.
     */
    @Override
    public void onLeftButtonClick() {
        MobclickAgent.onEvent(mContext, "p_choose_month_reduce");
        currentMonthIndex--;
        if (currentMonthIndex < 0) {
            currentMonthIndex = 0;
        } else {
            updateCalendar();
        }
    }

    /**
     * Arrow states follow the offset: left off at 0, right off at maxMonthIndex, both on in
     * between. The shown month is rebuilt from the package start plus the offset, so repeated taps
     * do not drift.
     */
    private void updateCalendar() {

        if (currentMonthIndex == 0) {
            calendarView.getLeftButton().setEnabled(false);
            calendarView.getRightButton().setEnabled(true);
        } else if (currentMonthIndex == maxMonthIndex) {
            calendarView.getLeftButton().setEnabled(true);
            calendarView.getRightButton().setEnabled(false);
        } else {
            calendarView.getLeftButton().setEnabled(true);
            calendarView.getRightButton().setEnabled(true);
        }

        currentCalendar.setTime(new Date(pkg.min_date * 1000l));
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);

        calendarView.initializeCalendar(currentCalendar, pkg.goods, false);

    }


    /**
     * Scans the package's goods for the entry whose date, in seconds, formats to the same day; the
     * first match wins. With no match, selectGood keeps its earlier value.
     */
    private void setSelectedDateView(Date date) {

        for (int i = 0; i < goods.size(); i++) {
            if (dateFormat.format(date.getTime()).equals(dateFormat.format(goods.get(i).date * 1000l))) {
                selectGood = goods.get(i);
                break;
            }
        }

        ViewVisibilityUtils.setVisible(hasselectdateparent);

        tripdate.setText(dateFormat.format(date));
        // Below 10 units the exact stock is shown; from 10 up only the plenty label is shown.
        if (selectGood.stock < 10) {
            ViewVisibilityUtils.setVisible(ll_stock_inadequacy);
            leftstock.setText(String.valueOf(selectGood.stock));
            ViewVisibilityUtils.setInvisible(tv_stock_enough);
        } else if (selectGood.stock >= 10) {
            ViewVisibilityUtils.setInvisible(ll_stock_inadequacy);
            ViewVisibilityUtils.setVisible(tv_stock_enough);
        }


        resetInfoForSelectDate();
    }

    /**
     * Sets up prices, counters and buttons for the picked day's goods: counts return to 1 adult, 0
     * children, 1 room or 1 visa, and the total is rebuilt from 0.
     */
    private void resetInfoForSelectDate() {

        allprice.setText("0");
        allPrice = 0;

        switch (orderMode) {
            case ORDERMODE_FREE:
                // A child price of 0 is read as no child option: the child row is hidden, and
                // hasChild keeps children out of later totals.
                if (0 == selectGood.child_price) {
                    hasChild = false;
                    ViewVisibilityUtils.hideViews(childnumselectedparent, childstandard, childpriceparent);
                    ViewVisibilityUtils.setVisible(columnbelowchildstandard);

                } else {
                    hasChild = true;
                    ViewVisibilityUtils.showViews(childnumselectedparent, childpriceparent);

                    if (TextUtils.isEmpty(data.data.product.child_standard)) {
                        ViewVisibilityUtils.setVisible(columnbelowchildstandard);
                        ViewVisibilityUtils.setInvisible(childstandard);
                    } else {
                        ViewVisibilityUtils.setInvisible(columnbelowchildstandard);
                        ViewVisibilityUtils.setVisible(childstandard);
                        childstandard.setText("儿童标准：" + data.data.product.child_standard);
                    }
                    childprice.setText(getString(R.string.rmb) + ActivityUtils.formatPrice(selectGood.child_price));
                }
                ViewVisibilityUtils.setVisible(adultpriceparent);
                adultprice.setText("￥" + ActivityUtils.formatPrice(selectGood.adult_price));

                adultnum.setText("1");
                adultNum = 1;
                childnum.setText("0");
                childNum = 0;
                roomnum.setText("1");
                roomNum = 1;
                // With stock 1 the single traveller already fills the stock, so every plus is
                // disabled; otherwise adults and children may grow, but both room buttons stay off
                // because 1 person needs exactly 1 room.
                if (selectGood.stock == 1) { //当stock = 1 直接挂掉加号
                    adultminus.setEnabled(false);
                    adultadd.setEnabled(false);
                    childminus.setEnabled(false);
                    childadd.setEnabled(false);
                    roomminus.setEnabled(false);
                    roomadd.setEnabled(false);
                } else {
                    adultminus.setEnabled(false);
                    adultadd.setEnabled(true);
                    childminus.setEnabled(false);
                    childadd.setEnabled(true);
                    roomminus.setEnabled(false);
                    roomadd.setEnabled(false);
                }
                // A single_room of 0 means no supplement, so its row is hidden and singleMoney
                // cleared; otherwise the warning shows room_people and the supplement for 1 adult
                // in 1 room is computed.
                if (selectGood.single_room == 0) {
                    ViewVisibilityUtils.setVisible(columaboveallprice);
                    goneDiffPrice();
                } else {
                    ViewVisibilityUtils.showViews(singleroompriceparent, roomwarn);
                    ViewVisibilityUtils.setInvisible(columaboveallprice);
                    roomwarn.setText(String.format(this.getString(R.string.order_single_standard), selectGood.room_people, selectGood.room_people));
                    // This runs before the adult price is added below, so the total it writes is
                    // replaced at the end of this method. Example: room_people 2 and single_room
                    // 300 leave 1 empty bed, so singleMoney is 300.
                    calculateDiffPrice();
                }

                allPrice += (adultNum * selectGood.adult_price);
                break;
            case ORDERMODE_TIC:
                if (0 == selectGood.child_price) {
                    hasChild = false;
                    ViewVisibilityUtils.hideViews(childnumselectedparent, childstandard, childpriceparent);
                } else {
                    hasChild = true;
                    ViewVisibilityUtils.showViews(childnumselectedparent, childpriceparent);

                    if (TextUtils.isEmpty(data.data.product.child_standard)) {
                        ViewVisibilityUtils.setVisible(columnbelowchildstandard);
                        ViewVisibilityUtils.setInvisible(childstandard);
                    } else {
                        ViewVisibilityUtils.setInvisible(columnbelowchildstandard);
                        ViewVisibilityUtils.setVisible(childstandard);
                        childstandard.setText("儿童标准：" + data.data.product.child_standard);
                    }
                    childprice.setText("￥" + ActivityUtils.formatPrice(selectGood.child_price));
                }

                if (selectGood.stock == 1) {//当stock = 1 直接挂掉加号
                    adultminus.setEnabled(false);
                    adultadd.setEnabled(false);
                    childminus.setEnabled(false);
                    childadd.setEnabled(false);

                } else {
                    adultminus.setEnabled(false);
                    adultadd.setEnabled(true);
                    childminus.setEnabled(false);
                    childadd.setEnabled(true);

                }

                ViewVisibilityUtils.setVisible(adultpriceparent);
                adultnum.setText("1");
                adultNum = 1;
                childnum.setText("0");
                childNum = 0;

                adultprice.setText(getString(R.string.rmb) + ActivityUtils.formatPrice(selectGood.adult_price));
                allPrice += (adultNum * selectGood.adult_price);
                break;

            case ORDERMODE_VISA:
                // Visa mode charges the adult price per visa; stock 1 locks both visa buttons.
                if (selectGood.stock == 1) {
                    visaminus.setEnabled(false);
                    visaadd.setEnabled(false);
                } else {
                    visaminus.setEnabled(false);
                    visaadd.setEnabled(true);
                }
                visanum.setText("1");
                visaNum = 1;

                ViewVisibilityUtils.setVisible(visapriceparent);
                visaprice.setText(String.valueOf(selectGood.adult_price));
                allPrice += visaNum * selectGood.adult_price;
                break;
        }

        // This writes the final total text for the date just picked, with the single-room
        // supplement that calculateDiffPrice set earlier in this method.
        allprice.setText(ActivityUtils.formatPrice(allPrice + singleMoney));
    }


    /**
     * Hides the supplement row and warning and zeroes singleMoney, so neither the shown total nor
     * toFill includes a supplement.
     */
    private void goneDiffPrice() {
        ViewVisibilityUtils.hideViews(singleroompriceparent, roomwarn);
        singleMoney = 0;
    }

    // 人数或房间数变化时更新单房差
    private void calculateDiffPrice() {
        // Empty beds are rooms times room_people minus travellers, and each empty bed costs
        // single_room. Example: 3 adults in 2 rooms of 2 leave 1 empty bed, so singleMoney is one
        // single_room; in 3 rooms it is three.
        int diff = (selectGood.room_people * roomNum) - adultNum - childNum;
        // Zeroed first so that a supplement from earlier counts never lingers once the row is
        // hidden.
        singleMoney = 0;

        if (selectGood.single_room == 0) {
            ViewVisibilityUtils.setInvisible(singleroompriceparent);
        } else {
            if (diff == 0) {
                ViewVisibilityUtils.setInvisible(singleroompriceparent);
            } else {
                singleMoney = diff * selectGood.single_room;
                ViewVisibilityUtils.setVisible(singleroompriceparent);
                singleroomprice.setText("+￥" + ActivityUtils.formatPrice(singleMoney));
            }
        }
        // The shown total is allPrice plus singleMoney; toFill sends the same sum.
        allprice.setText(ActivityUtils.formatPrice(allPrice + singleMoney));
    }

}
