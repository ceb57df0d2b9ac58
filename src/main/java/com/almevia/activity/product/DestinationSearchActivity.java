/*
 * Shows the destination countries in a grid loaded from one POST request, and opens
 * DestinationDetailActivity either for a tapped area, passing its id, or for a typed name, passing
 * it as search keywords. isComplete is set once a reply is handled, so onResume keeps asking until
 * a load succeeds. Touching the scroll view hides the keyboard.
 */
package com.almevia.activity.product;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import app.api.ApiClient;
import app.api.JsonUtils;
import app.callback.ResponseCallback;
import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.SignUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.almevia.R;
import com.almevia.adapter.CommonAdapter;
import com.almevia.adapter.ViewHolder;
import com.almevia.base.BaseActivity;
import com.almevia.domain.product.DestinationAreaList;

import java.util.HashMap;

/**
 * Description:     目的地选择,搜索页
 */
public class DestinationSearchActivity extends BaseActivity {

    @ViewInject(R.id.gv_destination)
    GridView gv_destination;
    @ViewInject(R.id.et_search)
    private EditText et_search;

    /**
     * Set in dealResponseInfo; while false, every onResume sends the request again.
     */
    boolean isComplete=false;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_destination_search);
        ViewUtils.inject(this);//初始化xUtils注解
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (!isComplete){
            getDataFromNet();
        }
    }

    public void getDataFromNet(){
        HashMap<String,String> hashMap=new HashMap<>();
        // The only parameter is a sign value built with SignUtils.md5.
        hashMap.put("sign",SignUtils.md5("YOUR_SIGN_SECRET"));
        ApiClient.post(ApiClient.ApiUrls.countriesUrl, hashMap, new ResponseCallback(this,"") {
            @Override
            public void dealResponseInfo(String responseInfo) {
                // Set before parsing, so a reply that is handled here is not requested again on
                // resume.
                isComplete=true;
                DestinationAreaList areaList=JsonUtils.fromJson(responseInfo,DestinationAreaList.class);
                // Each reply gets a new adapter over areaList.data, not an update of the old one.
                gv_destination.setAdapter(new CommonAdapter<DestinationAreaList.Area>(DestinationSearchActivity.this,areaList.data,R.layout.activity_destination_search_item) {
                    @Override
                    public void convert(ViewHolder viewHolder, final DestinationAreaList.Area area) {
                        viewHolder.setText(R.id.tv_area_name,area.name);
                        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only areaId is passed, so the detail request has no keywords.
                                startActivity(new Intent(DestinationSearchActivity.this,DestinationDetailActivity.class).putExtra(DestinationDetailActivity.areaId,area.id));
                            }
                        });
                    }
                });
            }
        });
    }

    @OnClick({R.id.ll_back,R.id.tv_search,R.id.iv_clear_txt})
    public void clickSelect(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search://跳转到搜索的对应目的地详情页.
                String s=et_search.getText().toString().trim();
                if (TextUtils.isEmpty(s)){
                    DialogHelper.showToast(this,"请输入目的地",false);
                }else{
                    // The box is emptied before leaving, so going back shows it empty.
                    et_search.setText("");
                    startActivity(new Intent(this,DestinationDetailActivity.class).putExtra(DestinationDetailActivity.areaName,s));
                }
                break;
            case R.id.iv_clear_txt:
                et_search.setText("");
                break;
        }
    }

    @OnTouch(R.id.sv)
    public boolean hideSoft(View v, MotionEvent event){
        ActivityUtils.hideSoftInput(this);
        // Returning false leaves the touch to the scroll view, so scrolling still works after the
        // keyboard is hidden.
        return false;
    }
    @Override
    protected void initData() {

    }
}
