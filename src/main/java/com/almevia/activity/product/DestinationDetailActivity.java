/*
 * Shows one destination's products in a pull-to-refresh list, under a header with a picture,
 * names, weather and tracker count, loaded page by page from one POST request. getDataFromNet
 * sends the area id or search keywords with the current category (ptype), page and length. Its
 * callback fills productLists and the header, and on the first good reply it also builds both tab
 * rows; isComplete then stops onResume from reloading. Pull-down resets page to 1 and pull-up
 * raises it, and a failed pull-up is rolled back. Two TabLayouts hold the same categories, one in
 * the header and one pinned under the toolbar, and selectChange keeps them in step. onScroll shows
 * the toolbar and pinned tabs once the header scrolls away.
 */
package com.almevia.activity.product;

import android.animation.ObjectAnimator;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.custom.SubmissionRequirementsActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.activity.tracker.TravelTrackerListActivity;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.product.DestinationDetail;
import com.almevia.task.TaskApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:     目的地详情页
 */
public class DestinationDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.rl_head_photo)
    private RelativeLayout head_photo;//头部图层
    @ViewInject(R.id.tl_area_layout)
    TabLayout tabLayout;//最上面处于背景图片的tabLayout
    @ViewInject(R.id.tl_area_layout2)
    TabLayout tabLayout2;//滑动后悬浮在顶部的tabLayout
    @ViewInject(R.id.rl_tablayout)
    private RelativeLayout rl_tablayout;

    @ViewInject(R.id.tv_area_name)
    TextView tv_area_name;//国家名称
    @ViewInject(R.id.iv_head_area)
    ImageView iv_head_area;//头部国家图片
    @ViewInject(R.id.tv_area_weather)
    TextView tv_area_weather;//国家天气
    @ViewInject(R.id.tv_area_bar_weather)
    TextView tv_area_bar_weather;//国家天气

    ArrayList<DestinationDetail.ProductList> productLists;//产品列表
    ArrayList<DestinationDetail.Types> types;//顶部产品分类

    @ViewInject(R.id.tv_area_bar_name)
    TextView tv_area_bar_name;//国家名称

    /**
     * Intent extra keys read in getDataFromNet; DestinationSearchActivity sets areaId from its
     * grid or areaName from its search box, never both.
     */
    public static String areaId="area_id";
    public static String areaName="area_name";//目的地国家名称
    @ViewInject(R.id.lv_destination_detail)
    PullToRefreshListView listView;//产品listView

    @ViewInject(R.id.ll_no_destination)
    LinearLayout ll_no_destination;//搜索的目的地无产品时的页面
    @ViewInject(R.id.tv_no_area_name)
    TextView tv_no_area_name;//无产品时,目的地名称

    @ViewInject(R.id.tv_area_tracker_number)
    TextView tv_area_tracker_number;//跟踪师数量

    /**
     * Category id sent with every request; it starts empty and is set by selectChange from types
     * at the chosen tab position.
     */
    private String ptype="";
    /**
     * 1-based page number. Pull-up raises it, while pull-down and a tab change reset it to 1. A
     * failed request lowers it again, but only when it is above 1.
     */
    int page=1;
    /**
     * Rows asked for per page, also used to decide whether more pages remain.
     */
    private int length=10;
    CommonAdapter<DestinationDetail.ProductList> adapter;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;

    /**
     * Starts as a 75dp estimate in initData and is replaced by the measured toolbar height in
     * onWindowFocusChanged.
     */
    private int mToolbarHeight;

    private boolean isTabShow;//tablayout是否显示
    private boolean isSyncingTabs=false;//是否调用过

    private boolean isTabsReady;//true once the first tab's own auto-selection has passed
    String cid;//圈子id

    /**
     * Set only by a reply with error_code "0", so onResume retries after network errors, 404 and
     * other codes.
     */
    boolean isComplete;//初始数据是否已拿到

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_destination_detail);
        // Injected fields stay null until this runs, so mToolbar must not be touched before it.
        ViewUtils.inject(this);//初始化xUtils注解
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        View headView=LayoutInflater.from(this).inflate(R.layout.activity_destination_detail_head,null);
        // The header layout is not part of the content view yet, so its fields (names, weather,
        // picture, tabLayout) are bound from headView separately.
        ViewUtils.inject(this,headView);
        // Added before initData sets the adapter; on older platform versions a list rejects a
        // header added after setAdapter.
        listView.getRefreshableView().addHeaderView(headView);
        listView.setOnRefreshListener(this);


        // initData creates productLists and the adapter, which the first getDataFromNet from
        // onResume writes into.
        initData();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isComplete){
            getDataFromNet();
        }
    }

    public void getDataFromNet(){
        HashMap<String, String> hashMap = new HashMap<>();
        // From the grid only areaId is set and from the search box only areaName, so id can be
        // null here, and keywords are sent only when present.
        hashMap.put("id",getIntent().getStringExtra(areaId));
        if (getIntent().getStringExtra(areaName)!=null) {
            hashMap.put("keywords", getIntent().getStringExtra(areaName));
        }
        hashMap.put("ptype",ptype);
        hashMap.put("page",page+"");
        hashMap.put("length",length+"");
        ApiClient.post(ApiClient.ApiUrls.destDefaultUrl, hashMap, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Pull gestures set isRefreshing and show their own indicator, so the dialog
                // appears only for the first load and tab changes.
                if (!isRefreshing)
                DialogHelper.showLoadingCancelable(DestinationDetailActivity.this,true);//显示进度框
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared first so the next pull is accepted whatever the reply turns out to be.
                isRefreshing=false;
                listView.onRefreshComplete();
                String result = responseInfo.result;
                if (SignUtils.verifySign(result)) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String errorCode=jsonObject.getString("error_code");
                        if ("0".equals(errorCode)) {
                            DestinationDetail detail = JsonUtils.fromJson(result, DestinationDetail.class);
                            // Read before the list check, so the tracker-list link gets its circle
                            // id even when there are no products.
                            cid=detail.data.info.cid;//获取圈子id
                            if (detail.data.list!=null&&detail.data.list.size()>0){
                                ll_no_destination.setVisibility(View.GONE);
                                // Page 1 (first load, pull-down or a new tab) replaces the rows;
                                // later pages append to them.
                                if (1==page){  // 首次加载需要清空原数据
                                    productLists.clear();
                                }
                                productLists.addAll(detail.data.list);//各国产品列表
                                // Only the first reply sets types, so tab positions always index
                                // the list the tabs were built from.
                                if (types==null) {
                                    types = detail.data.types;//顶部产品分类
                                }

                                // With total 23 and length 10: after page 2 there are 20 rows, 20
                                // < 23, so load-more stays on; page 3 brings 23 rows and switches
                                // it off.
                                if (productLists.size()>=detail.data.page.total){
                                    ActivityUtils.disableLoadMore(DestinationDetailActivity.this,listView);
                                }else{
                                    ActivityUtils.enableLoadMore(DestinationDetailActivity.this,listView);
                                }
                                if (!TextUtils.isEmpty(detail.data.info.pic)) {
                                    ImageLoader.getInstance().displayImage(detail.data.info.pic, iv_head_area, TaskApp.getInstance().createDisplayOptions(R.drawable.destination_detail_no_picture, R.drawable.destination_detail_no_picture, R.drawable.destination_detail_no_picture));//加载头部国家图片
                                }
                                tv_area_name.setText(detail.data.info.name_en+"，"+detail.data.info.name);
                                tv_area_weather.setText(detail.data.info.weather);
                                tv_area_bar_weather.setText(detail.data.info.weather);
                                tv_area_bar_name.setText(detail.data.info.name_en+"，"+detail.data.info.name);
                                tv_area_tracker_number.setText(detail.data.info.seller_c);

                            // Tabs are built only before the first good reply. Adding the first
                            // tab to an empty layout auto-selects it, which calls selectChange
                            // from both layouts while isTabsReady is still false.
                            for (int i = 0; !isComplete&&i < detail.data.types.size(); i++) {
                                    String typeName=detail.data.types.get(i).name;
                                    tabLayout.addTab(tabLayout.newTab().setText(typeName));
                                    tabLayout2.addTab(tabLayout2.newTab().setText(typeName));
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                // An empty list still sets isComplete below, so this panel is not
                                // retried on resume. An empty page 1 clears the rows of the last one.
                                if (1==page){
                                    productLists.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                ll_no_destination.setVisibility(View.VISIBLE);
                                tv_no_area_name.setText(detail.data.info.name);
                            }
                            isComplete=true;
                        } else if ("404".equals(errorCode)) {
                            ll_no_destination.setVisibility(View.VISIBLE);
                            tv_no_area_name.setText("搜索结果");
                        }else {
                            // For other codes, "data" must be a JSON string holding "msg". The
                            // page of a pull-up is rolled back, as onFailure does.
                            JSONObject json = new JSONObject(jsonObject.getString("data"));
                            DialogHelper.showToast(DestinationDetailActivity.this, json.getString("msg"), false);
                            if (page>1){
                                page--;
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be read rolls the page back and says the request failed.
                        e.printStackTrace();
                        if (page>1){
                            page--;
                        }
                        DialogHelper.showToast(DestinationDetailActivity.this, getString(R.string.http_request_failure), false);
                    }
                } else {
                    DialogHelper.showToast(DestinationDetailActivity.this, getString(R.string.illegal_request), true);
                }
                // Reached on every path of onSuccess, so the dialog from onStart is always closed.
                DialogHelper.dismissAll();//关闭进度框
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a pull-up moved page past 1, so only that step is undone and the next
                // pull-up asks for the same page.
                if (page>1){
                    page--;
                }
                listView.onRefreshComplete();
                isRefreshing=false;
                DialogHelper.showToast(DestinationDetailActivity.this, getString(R.string.net_error), true);
                DialogHelper.dismissAll();//关闭进度框

            }
        });
    }

    @Override
    protected void initData() {
        productLists=new ArrayList<>();
        // Load-more stays off until a reply shows that the list holds fewer rows than the total.
        ActivityUtils.disableLoadMore(this,listView);
        // Estimate used by onScroll until the real toolbar height is measured.
        mToolbarHeight=ActivityUtils.dpToPx(this,75);

        // The adapter shares productLists, so getDataFromNet changes that list in place and then
        // calls notifyDataSetChanged.
        adapter = new CommonAdapter<DestinationDetail.ProductList>(this,productLists,R.layout.base_layout_product_item) {
            @Override
            public void convert(ViewHolder viewHolder, final DestinationDetail.ProductList list) {
                viewHolder.displayImage(R.id.home_line_bg, list.cover_photo,TaskApp.getInstance().createDefaultOptions());
                viewHolder.displayImage(R.id.iv_line_head, list.seller_photo,TaskApp.getInstance().createUserHeadOptions());
                viewHolder.setText(R.id.tv_pro_type, list.typenames);
                viewHolder.setText(R.id.tv_line_start_place, list.city_names);
                viewHolder.findView(R.id.tv_line_start_place).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_line_title, list.title);
                viewHolder.setText(R.id.tv_line_price, ActivityUtils.formatPrice(list.price));
                // A tap on the row opens the product by pid, sent as a string extra, and logs its
                // type names as an analytics value.
                viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {  //产品整体
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("product_type",list.typenames);
                        MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_product",map);
                        startActivity(new Intent(DestinationDetailActivity.this,ProductDetailActivity.class).putExtra("extra.product.id",""+list.pid));
                    }
                });
                //跟踪师
                viewHolder.findView(R.id.iv_line_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_product_steward");
                        startActivity(new Intent(DestinationDetailActivity.this,TravelTrackerDetailActivity.class).putExtra("seller_uid",""+list.uid));
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // Set on the inner ListView, since onScroll needs every scroll event to place the toolbar
        // and pinned tabs.
        listView.getRefreshableView().setOnScrollListener(this);

    }

    /**
     * The three back buttons cover the header, the toolbar and the no-product panel, and all of
     * them close the page the same way.
     */
    @OnClick({R.id.ll_back,R.id.ll_no_destination_back,R.id.ll_back_head,R.id.rl_travel_list,R.id.tv_go_custom})
    public void clickSelect(View view){
        switch (view.getId()){
            case R.id.ll_back_head:
            case R.id.ll_back:
            case R.id.ll_no_destination_back:
                MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_back");
                finish();
                break;
            case R.id.tv_go_custom://定制
                // The custom-trip button logs the same event as back, opens the requirements form
                // and closes this page.
                MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_back");
                startActivity(new Intent(this, SubmissionRequirementsActivity.class));
                finish();
                break;
            case R.id.rl_travel_list://跳转至跟踪师圈子列表
                MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_steward");
                // cid is null until a reply with code "0" arrives.
                startActivity(new Intent(this, TravelTrackerListActivity.class).putExtra(TravelTrackerListActivity.CID,cid));
                break;
        }
    }
    /**
     * Selecting a tab in one layout selects the same position in the other, which fires that
     * layout's listener again. selectChange uses isSyncingTabs to swallow that echo.
     */
    public void setListener(){//TabLayout选择监听
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectChange(tab,true);//切换网络请求

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectChange(tab,true);
            }
        });
        tabLayout2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectChange(tab,false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectChange(tab,false);
            }
        });
    }
    /**
     * The first tab added to an empty TabLayout is auto-selected, so both listeners fire during
     * the first load. The call from tabLayout does nothing, and the call from tabLayout2 only sets
     * isTabsReady. No request is made until a real selection after that. A reselect asks for page
     * 1 of the current category again.
     */
    public void selectChange(TabLayout.Tab tab,boolean isHeaderTab){
        MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_tab");
        if (isHeaderTab){//当tab在国家详情图片上面时
            // Ready and not syncing means the user picked this tab, so the category changes and
            // page 1 is loaded.
            if (isTabsReady&&!isSyncingTabs){//是用户的滚动换掉的数据
                page=1;
                isSyncingTabs=true;//防止在第二个tab中变回来,而回调一次.
                // Example: types [A, B, C] and tab 2 selected give ptype set to C's id.
                ptype=types.get(tab.getPosition()).id+"";
                // Selecting the same position in the pinned layout calls its listener, which
                // reaches the isSyncingTabs branch there and clears the flag without another
                // request.
                tabLayout2.getTabAt(tab.getPosition()).select();//当原本在第二个tab中,跳转到第一个tabLayout中后,依旧将第二个选中
                getDataFromNet();
            }else if (isSyncingTabs){
                isSyncingTabs=false;
            }
        }else{//当滚动到第二个tab时
            if (isTabsReady&&!isSyncingTabs){
                page=1;
                isSyncingTabs=true;
                ptype=types.get(tab.getPosition()).id+"";
                // Mirrors the header branch, so both rows show the same tab whichever one was
                // tapped.
                tabLayout.getTabAt(tab.getPosition()).select();
                getDataFromNet();
            }else if (isSyncingTabs){
                isSyncingTabs=false;
            }else{
                // The pinned layout's auto-selection of its first tab is the last event of the
                // first load, so later selections count as user choices.
                if (!isTabsReady){
                    isTabsReady=true;
                }
            }
        }
    }

    boolean isRefreshing;//在刷新时,防止重复刷新造成的重复使用网络
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull made while another pull's request is still pending is closed at once and sends
        // nothing.
        if(isRefreshing){
            listView.onRefreshComplete();//有刷新时,不进行刷新
        }else {
            isRefreshing = true;
            page = 1;//刷新初始化
            // Time of this pull, shown as the last-updated label of the refresh header.
            String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);//更改下拉刷新状态显示时间
            listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);//更新下拉刷新界面的期时间.
            getDataFromNet();//数据刷新
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (isRefreshing){
            listView.onRefreshComplete();
        }else{
            isRefreshing=true;
            // Raised before the request; onFailure, a JSON error or a non-zero code lowers it
            // again.
            page++;//更新页数
            MobclickAgent.onEvent(DestinationDetailActivity.this,"d_country_load_more");
            getDataFromNet();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, after layout, when getHeight returns the real size instead
        // of the 75dp estimate.
        mToolbarHeight=mToolbar.getHeight();//高度获取后，再用来计算toolbar显示范围
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Screen positions are read on every scroll, because the header moves with the list rows.
        int[] location = new int[2];//toolbar位置信息
        int[] headphotoLocation=new int[2];//图片位置信息
        int[] tabLayoutLocation = new int[2];//tabLayout位置信息
        mToolbar.getLocationOnScreen(location);//将mToolbar的位置赋值给localtion
        head_photo.getLocationOnScreen(headphotoLocation);
        tabLayout.getLocationOnScreen(tabLayoutLocation);

        // Example: toolbar at y 50 with height 150 gives a limit of 200. A header at y -300 with
        // height 480 ends at 180, and 180 <= 200, so the toolbar fades in.
        if (!isHeadShow&&head_photo.getHeight()+headphotoLocation[1]<=location[1]+mToolbarHeight){
            isHeadShow=true;
            mToolbar.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(mToolbar,"alpha",0,1).setDuration(1500).start();
        }else if(isHeadShow&&head_photo.getHeight()+headphotoLocation[1]>location[1]+mToolbarHeight){
            isHeadShow=false;
            ObjectAnimator.ofFloat(mToolbar,"alpha",1,0).setDuration(1500).start();
            mToolbar.setVisibility(View.GONE);
        }
        // The pinned tabs appear once the header tabLayout's top reaches the toolbar's bottom
        // edge, and hide when it moves back below it.
        if (!isTabShow&&tabLayoutLocation[1]-location[1]-mToolbarHeight<=0){
            isTabShow=true;
            rl_tablayout.setVisibility(View.VISIBLE);
        }else if(isTabShow&&tabLayoutLocation[1]-location[1]-mToolbarHeight>0){
            isTabShow=false;
            rl_tablayout.setVisibility(View.GONE);
        }
    }
    /**
     * Starts false, which means the header picture is still mostly on screen.
     */
    private boolean isHeadShow;//false反应着图片多数是显示的,true值与之相反
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
