/*
 * Lets the user pick a province, then a city, then a district, and hands the choice back to the
 * caller. On each resume the area tree is fetched with the last saved timestamp; a non-empty reply
 * is cached in preferences, and an empty one falls back to the cached copy. One ListView is
 * pointed at a new adapter for each level, while the id and name fields carry the choice from
 * level to level. Tapping the province or city label steps back to that level, and picking a
 * district ends the screen with result code 3.
 */
package com.almevia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.PrefsHelper;

import app.callback.ResponseCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.user.AreaList;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAreaActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.lv_select_area)
    ListView listView;
    /**
     * Breadcrumb labels showing the chosen province, city and district; the frames below hold the
     * city and district labels and are hidden when the user steps back.
     */
    @ViewInject(R.id.tv_province)
    TextView tv_province;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_country)
    TextView tv_country;
    @ViewInject(R.id.fl_city)
    FrameLayout fl_city;
    @ViewInject(R.id.fl_country)
    FrameLayout fl_country;
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_select_area);
        ViewUtils.inject(this);
        // Blanks the toolbar's own title so the heading comes only from the title TextView.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back);
        title.setText("选择所在地区");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the timestamp saved by the previous load with the area list request.
        HashMap<String, String> params = new HashMap<>();
        params.put("unixtime", PrefsHelper.getString(this,"unixtime"));
        ApiClient.post(ApiClient.ApiUrls.areaListUrl, params, new ResponseCallback(this, "") {

            @Override
            public void dealResponseInfo(String response) {
                AreaList areaList = JsonUtils.fromJson(response,AreaList.class);
                // The reply's unixtime is stored even when its list is empty, so the next request
                // always carries the newest timestamp.
                PrefsHelper.putString(SelectAreaActivity.this,"unixtime",areaList.data.unixtime);
                if(areaList.data.list != null && areaList.data.list.size()>0){
                    PrefsHelper.putString(SelectAreaActivity.this,"arealist",response);
                    list = areaList.data.list;
                }else{
                    // Parses the full response saved by an earlier non-empty reply; the tree shown
                    // is then that stored copy.
                    AreaList cacheList =JsonUtils.fromJson(PrefsHelper.getString(SelectAreaActivity.this,"arealist"),AreaList.class);
                    list = cacheList.data.list;
                }
                // Every load returns the picker to the province level, whatever level was showing.
                changeAdapter(1);
            }
        });
    }

    /**
     * The province label goes back to the province list and hides the later breadcrumbs; the city
     * label goes back to the city list of the province already chosen.
     */
    @OnClick({R.id.tv_province,R.id.tv_city})
    public void clickSelect(View v){
        switch (v.getId()){
            case R.id.tv_province:
                fl_country.setVisibility(View.INVISIBLE);
                fl_city.setVisibility(View.INVISIBLE);
                tv_province.setVisibility(View.GONE);
                changeAdapter(1);
                break;
            case R.id.tv_city:
                fl_country.setVisibility(View.INVISIBLE);
                tv_city.setVisibility(View.GONE);
                changeAdapter(2);
                break;
        }
    }

    /**
     * Type 1 lists provinces; any other value rebuilds the city list for province_id through
     * selectCity.
     */
    public void changeAdapter(int type){
        if(1 == type){
            listView.setAdapter(new CommonAdapter<AreaList.ListEntity>(this,list,R.layout.activity_area_name) {
                @Override
                public void convert(ViewHolder viewHolder, final AreaList.ListEntity area) {
                    viewHolder.setText(R.id.tv_area_name,area.province);
                    viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing a province records its name and id, shows it in the
                            // breadcrumb, clears any city label and moves on to that province's
                            // cities.
                            province_name = area.province;
                            tv_province.setText(area.province);
                            tv_province.setVisibility(View.VISIBLE);
                            fl_city.setVisibility(View.VISIBLE);

                            tv_city.setVisibility(View.GONE);
                            province_id = area.proid;
                            selectCity();

                        }
                    });
                }
            });
        }else{
            selectCity();
        }
    }

    /**
     * Hold the current selection; each id stays 0 until its level is picked and is later sent as a
     * decimal string, e.g. province_id 5 becomes "5".
     */
    String province_name;
    int province_id,city_id,country_id;
    String city_name,country_name;

    /**
     * Province tree from the last load; changeAdapter and selectCity read it, so both depend on a
     * finished load.
     */
    ArrayList<AreaList.ListEntity> list;
    /**
     * Scans every province for the one whose proid equals province_id and lists its cities; if
     * none matches, the adapter is left as it was.
     */
    public void selectCity(){
        for(final AreaList.ListEntity province:list){
            if(province.proid == province_id){//选择的省份
                listView.setAdapter(new CommonAdapter<AreaList.CityEntity>(this,province.citys,R.layout.activity_area_name) {//选择城市

                    @Override
                    public void convert(ViewHolder viewHolder, final AreaList.CityEntity city) {
                        viewHolder.setText(R.id.tv_area_name,city.city);
                        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing a city records it, shows its breadcrumb, clears any
                                // district label and swaps the list to that city's districts.
                                city_name = city.city;
                                tv_city.setVisibility(View.VISIBLE);
                                tv_city.setText(city.city);

                                fl_country.setVisibility(View.VISIBLE);
                                tv_country.setVisibility(View.GONE);
                                city_id = city.cityid;
                                listView.setAdapter(new CommonAdapter<AreaList.AreaEntity>(SelectAreaActivity.this,city.areas,R.layout.activity_area_name) {//选择城市的地区

                                    @Override
                                    public void convert(ViewHolder viewHolder, final AreaList.AreaEntity area) {
                                        viewHolder.setText(R.id.tv_area_name,area.area);
                                        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Choosing a district completes the selection: all
                                                // three ids and names go into one Bundle for
                                                // AddAddressActivity's keys.
                                                country_name = area.area;
                                                tv_country.setVisibility(View.VISIBLE);
                                                tv_country.setText(area.area);

                                                country_id  = area.areaid;
                                                Intent intent = new Intent(SelectAreaActivity.this,AddAddressActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString(AddAddressActivity.PROVINCE_ID,province_id+"");
                                                bundle.putString(AddAddressActivity.CITY_ID,city_id+"");
                                                bundle.putString(AddAddressActivity.COUNTRY_ID,country_id+"");
                                                bundle.putString(AddAddressActivity.PROVINCE_NAME,province_name);
                                                bundle.putString(AddAddressActivity.CITY_NAME,city_name);
                                                bundle.putString(AddAddressActivity.COUNTRY_NAME,country_name);
                                                intent.putExtras(bundle);
                                                // The caller tells this result apart by result code
                                                // 3; finishing here returns straight to it.
                                                setResult(3,intent);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }
}
