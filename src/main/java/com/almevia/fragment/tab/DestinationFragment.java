/*
 * Shows regions, each with a grid of countries, loaded in one request and reloaded by pull-down.
 * onResume keeps requesting until a response has been handed to dealResponseInfo, which sets
 * isComplete. isRefreshing marks a pull-down request: it suppresses the loading dialog and makes a
 * second pull-down during one close at once. Each successful response builds a new adapter, with a
 * nested adapter per region for its countries.
 */
package com.almevia.fragment.tab;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.SignUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.activity.product.DestinationDetailActivity;
import com.almevia.activity.product.DestinationSearchActivity;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseFragment;
import com.almevia.domain.product.DestinationList;
import com.almevia.task.TaskApp;
import com.almevia.views.DestinationItem;

import java.util.HashMap;

public class DestinationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{


    @ViewInject(R.id.lv_destination)
    PullToRefreshListView listView;

    /**
     * True from the start of a pull-down until its request succeeds or fails.
     */
    boolean isRefreshing; // 是否正在刷新

   /**
    * Set once a response has reached dealResponseInfo; later resumes then skip the request.
    */
   boolean isComplete=false;

    @Override
    protected View setConentView(LayoutInflater inflater) {
       View view= inflater.inflate(R.layout.fragment_main_destination,null);
        ViewUtils.inject(this,view);
        listView.setOnRefreshListener(this);
        ActivityUtils.setupListView(ct, listView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If earlier requests failed, coming back to the tab tries again.
        if(!isComplete){
            getDataFromNet();

        }
    }

    public void  getDataFromNet(){
        HashMap<String, String> params = new HashMap<String, String>();
        // The only parameter is a sign value from SignUtils.md5 over a fixed string; no paging is
        // sent, so the whole list arrives in one response.
        params.put("sign", SignUtils.md5("SIGN_KEY_PLACEHOLDER"));
        ApiClient.post(ApiClient.ApiUrls.destListUrl,params,new ResponseCallback(ct, "") {
            @Override
            public void onStart() {
                // Loads from onResume show a cancelable dialog; pull-downs rely on the list
                // header.
                if (!isRefreshing) {
                    DialogHelper.showLoadingCancelable(ct, true);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Clears the refresh state and closes the header before the response goes on to
                // ResponseCallback.
                isRefreshing=false;
                listView.onRefreshComplete();
                super.onSuccess(responseInfo);
            }
            @Override
           public void dealResponseInfo(String result) {
                isComplete=true;
                DestinationList data= JsonUtils.fromJson(result,DestinationList.class);
                // Each success sets a new adapter, replacing whatever the list showed before.
                listView.setAdapter(new CommonAdapter<DestinationList.Area>(ct,data.data,R.layout.fragment_main_destination_item) {

                    @Override
                    public void convert(ViewHolder helper, DestinationList.Area item) {
                        //设置子gridview
                        DestinationItem desItem=(DestinationItem) helper.findView(R.id.dt_destination_item);
                        desItem.setCityName(item.name);
                        // Each region row gets its own adapter over that region's countries for
                        // its grid.
                        desItem.setDestinationAdapter(new CommonAdapter<DestinationList.Country>(ct, item.countrys, R.layout.fragment_destination_gridview_item) {
                                    @Override
                                    public void convert(ViewHolder helper, final DestinationList.Country item) {
                                        helper.displayImage(R.id.iv_country,item.pic, TaskApp.getInstance().createDefaultOptions());
                                        helper.setText(R.id.tv_country, item.name);
                                        helper.setText(R.id.tv_country_en, item.name_en);
                                        // Shows the country's product count followed by a
                                        // "products" suffix.
                                        helper.setText(R.id.tv_product_number, item.count+"个产品");
                                        helper.getRootView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                // The country name is sent as an attribute of the
                                                // analytics event.
                                                map.put("country_name",item.name);
                                                // 目的地-国家名
                                                MobclickAgent.onEvent(ct,"destination_country",map);
                                                // Passes the country id under the key
                                                // DestinationDetailActivity.areaId.
                                                startActivity(new Intent(ct, DestinationDetailActivity.class).putExtra(DestinationDetailActivity.areaId, item.id));
                                            }
                                        });
                                    }
                                }

                        );

                    }
                });

            }


            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Resets so the next pull-down starts a new request; isComplete stays false, so
                // the next resume retries.
                isRefreshing=false;
                listView.onRefreshComplete();
            }
        });

    }


    @OnClick(R.id.destination_searchEt)
    public void clickSelect(View view){
        // Logs a search event and opens the destination search screen.
        MobclickAgent.onEvent(ct,"destination_search");
        Intent intent=new Intent(ct,DestinationSearchActivity.class);
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down during a running request closes the header at once instead of sending
        // another request.
        if (isRefreshing) {
            listView.onRefreshComplete();
        } else {
            isRefreshing=true;
            // 最后更新：
            String label = DateUtils.formatDateTime(ct, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Prefixes the date and time with "Last updated:".
            listView.getLoadingLayoutProxy().setLastUpdatedLabel( "最后更新："+ label);
            getDataFromNet();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
