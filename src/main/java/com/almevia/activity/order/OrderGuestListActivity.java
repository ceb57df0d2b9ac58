/*
 * Lets the user pick the travellers for an order from a guest list fetched from the server, and
 * hands the chosen guests back to the calling screen. On start it reads the order mode, the adult
 * and child counts, the credential type and any already chosen guests from the intent, then posts
 * uid and authcode to fetch the list and marks guests whose id matches a passed-in one. The
 * adapter's select icon adds guests to or removes them from selectedGuests. Tapping a row opens
 * the add/edit screen, and a non-cancelled result from it triggers a refetch that re-marks the
 * selections. The confirm button checks the traveller count and each selected guest's credential
 * before returning selectedGuests with result code 2000, while leaving after an edit returns
 * extraGuests instead.
 */
package com.almevia.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.callback.ResponseCallback;

import app.ui.DialogHelper;
import app.ui.LogUtils;
import app.ui.PrefsHelper;
import app.ui.SignUtils;
import app.ui.ViewVisibilityUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.order.Guest;
import com.almevia.domain.order.GuestListData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderGuestListActivity extends BaseActivity {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.lv_order_guest)
    private ListView listView;

    @ViewInject(R.id.ll_guest_list_parent)
    LinearLayout ll_guest_list_parent;

    /**
     * Holds the same list instance as the guests field, so filling guests and calling
     * notifyDataSetChanged is what refreshes the rows.
     */
    SelectGuestsAdapter adapter;

    public static final String EXTRASTRING_ACTION_TYPE="type";
    public static final String EXTRASTRING_GUEST="guest";
    public static final String EXTRASTRINGSELECTGUESTS="selectguests";

    /**
     * Request codes that let onActivityResult tell whether the add screen or the edit screen has
     * returned.
     */
    public static final int REQUESTCODE_ADDGUEST=1;
    public static final int REQUESTCODE_ALTERGUEST=2;

    /**
     * Set to 2 only after the edit screen returns a non-cancelled result; while it is 2, both the
     * toolbar back arrow and the back key hand extraGuests back with code 2000.
     */
    int action=0;

    /**
     * guests are the rows shown and are replaced by each fetch; selectedGuests are the ticked
     * guests that sure returns; extraGuests start as the passed-in guests and have their entries
     * swapped for fetched objects with the same id.
     */
    List<Guest> guests=new ArrayList<>();
    List<Guest> selectedGuests=new ArrayList<>();
    List<Guest> extraGuests=new ArrayList<>();

    Context mContext;

    private int ordermode;
    private int adultNum;
    private int childNum;
    /**
     * Picks which document number each row shows and which one sure requires.
     */
    private String credentialType;

    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_order_guest_list);
        // Fills the @ViewInject fields and binds the @OnClick and @OnItemClick methods, so it must
        // run after setContentView and before initView touches toolbar or listView.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        mContext=this;
        initToolbar();
        Intent intent=getIntent();
        // With no extras, the defaults are free mode, one adult and no children.
        ordermode=intent.getIntExtra("ordermode",SelectDateAndPkgActivity.ORDERMODE_FREE);
        adultNum=intent.getIntExtra("adultnum",1);
        childNum=intent.getIntExtra("childnum",0);
        credentialType=intent.getStringExtra("credentialtype");
        // The passed-in list is copied into both extraGuests and selectedGuests, so these guests
        // start out selected. The local guests declared below shadows the field only inside this
        // block.
        if (intent.hasExtra(EXTRASTRINGSELECTGUESTS)){
            extraGuests.clear();
            List<Guest> guests= (List<Guest>) intent.getSerializableExtra(EXTRASTRINGSELECTGUESTS);
            extraGuests.addAll(guests);

            selectedGuests.clear();
            selectedGuests.addAll(guests);
        }

        // The adapter gets the field list, which is still empty here and is filled later by
        // initData.
        adapter=new SelectGuestsAdapter(mContext,guests);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置左侧的图标
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an edit, the screen finishes without calling setResult, so the caller
                // receives the default cancelled result.
                if (action==2){
                    Intent intent=new Intent();
                    intent.putExtra(EXTRASTRINGSELECTGUESTS, (Serializable) extraGuests);
                    setResult(2000,intent);
                }
                finish();
            }
        });
        title.setText("选择出行人");
    }

    @OnClick(R.id.btn_add_guest)
    public void addGuest(View view){
        // The result comes back to onActivityResult under REQUESTCODE_ADDGUEST, which refetches
        // the list.
        Intent intent=new Intent();
        intent.setClass(mContext, OrderAddGuestActivity.class);
        intent.putExtra(EXTRASTRING_ACTION_TYPE,0);//ACTION_TYPE 0 表示新增联系人
        startActivityForResult(intent,REQUESTCODE_ADDGUEST);
    }

    @OnClick(R.id.btn_sure)
    public void sure(View view){
        // Free and ticket modes need exactly adultNum + childNum travellers; 2 adults and 1 child
        // need 3. Visa mode needs exactly adultNum. Any other mode skips the count check.
        if(ordermode==SelectDateAndPkgActivity.ORDERMODE_FREE||ordermode==SelectDateAndPkgActivity.ORDERMODE_TIC){
            if(selectedGuests.size()!=(adultNum+childNum)){
                if(childNum==0){
                    DialogHelper.showToast(mContext,"请选择"+adultNum+"个成人",false);
                }else{
                    DialogHelper.showToast(mContext,"请选择"+adultNum+"个成人，"+childNum+"个儿童",false);
                }
                return;
            }
        }else if(ordermode==SelectDateAndPkgActivity.ORDERMODE_VISA){
            if(selectedGuests.size()!=adultNum){
                DialogHelper.showToast(mContext,"请选择"+adultNum+"办签人",false);
                return;
            }
        }
        // Each selected guest needs a non-empty number for credentialType, and the first one
        // missing it stops confirmation with a toast. For example, with "passport_card" a guest
        // whose passport number is empty blocks the result. Any other type value skips this check.
        for (int i=0;i<selectedGuests.size();i++) {
            if(credentialType.equals("id_card")){
                if (TextUtils.isEmpty(selectedGuests.get(i).getId_card())) {
                    DialogHelper.showToast(mContext,"请补充证件信息",false);
                    return;
                }
            }else if(credentialType.equals("passport_card")){
                if (TextUtils.isEmpty(selectedGuests.get(i).getPassport_card())) {
                    DialogHelper.showToast(mContext,"请补充证件信息",false);
                    return;
                }
            }else if(credentialType.equals("pass_card")){
                if (TextUtils.isEmpty(selectedGuests.get(i).getPass_card())) {
                    DialogHelper.showToast(mContext,"请补充证件信息",false);
                    return;
                }
            }else if(credentialType.equals("taiwan_cart")){
                if (TextUtils.isEmpty(selectedGuests.get(i).getTaiwan_card())) {
                    DialogHelper.showToast(mContext,"请补充证件信息",false);
                    return;
                }
            }
        }
        //全部选中时提交数据
        Intent intent=new Intent();
        // Returns the selected guests as a Serializable extra under result code 2000, which is the
        // same code the back paths use for extraGuests.
        intent.putExtra(EXTRASTRINGSELECTGUESTS, (Serializable) selectedGuests);
        setResult(2000,intent);
        finish();
    }

    @OnItemClick(R.id.lv_order_guest)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        intent.setClass(this, OrderAddGuestActivity.class);
        intent.putExtra(EXTRASTRING_ACTION_TYPE,1);
        // position indexes guests directly because the adapter shows that same list. Action type 1
        // sends the tapped guest to the edit screen.
        intent.putExtra(EXTRASTRING_GUEST,guests.get(position));
        startActivityForResult(intent,REQUESTCODE_ALTERGUEST);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request is authenticated with the uid and authcode stored in preferences.
        HashMap<String,String> params=new HashMap<>();
        params.put("uid", PrefsHelper.getString(this,"uid"));
        params.put("authcode",PrefsHelper.getString(this, "authcode"));
        ApiClient.post(ApiClient.ApiUrls.getGuestsUrl,params,new ResponseCallback(this,"",false){

            @Override
            public void dealResponseInfo(String response) {
                LogUtils.logWarn("选择出行人列表数据"+response);
                // A response must pass the signature check before it is parsed. A failure shows
                // the illegal-request toast and leaves the list unchanged.
                if(!SignUtils.verifySign(response)){
                    DialogHelper.showToast(OrderGuestListActivity.this.mContext,OrderGuestListActivity.this.getString(R.string.illegal_request),false);
                }else{
                    GuestListData data= JsonUtils.fromJson(response,GuestListData.class);
                    // An empty result shows no layout and keeps the current rows.
                    if(data.getData().size()>0) {
                        ViewVisibilityUtils.show(ll_guest_list_parent);
                        guests.clear();
                        guests.addAll(data.getData());
                        // Guests are matched by id. Each match marks the fetched guest as selected
                        // and moves it to the end of extraGuests in place of the passed-in object.
                        // For example, [A, B] with a fetched A' becomes [B, A']. selectedGuests
                        // still holds the objects from the intent at this point.
                        if(extraGuests!=null&&extraGuests.size()>0){
                            for (int i=0;i<guests.size();i++){
                                for (int j=0;j<extraGuests.size();j++){
                                    if(guests.get(i).getId()==extraGuests.get(j).getId()){
                                        guests.get(i).setIsSelected(true);
                                        extraGuests.remove(j);
                                        extraGuests.add(guests.get(i));
                                    }
                                }

                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but a cancelled one from the add or edit screen triggers a
        // refetch.
        if(resultCode!=RESULT_CANCELED){
            // Request codes other than the two defined ones are ignored.
            switch (requestCode){
                case REQUESTCODE_ADDGUEST:
                    updateList();
                    break;
                case REQUESTCODE_ALTERGUEST:
                    // action is set before the refetch, so a later back press returns extraGuests.
                    action=2;
                    updateList();
                    break;
            }
        }
    }

    /**
     * Sends the same request as initData. Here the selection marks come from selectedGuests rather
     * than extraGuests, so a guest the user has unticked stays unticked after an edit.
     */
    private void updateList() {
        HashMap<String,String> params=new HashMap<>();
        params.put("uid", PrefsHelper.getString(this,"uid"));
        params.put("authcode",PrefsHelper.getString(this, "authcode"));
        ApiClient.post(ApiClient.ApiUrls.getGuestsUrl,params,new ResponseCallback(this,"",false){

            @Override
            public void dealResponseInfo(String response) {
                LogUtils.logWarn("选择出行人列表数据"+response);
                if(!SignUtils.verifySign(response)){
                    DialogHelper.showToast(OrderGuestListActivity.this.mContext,OrderGuestListActivity.this.getString(R.string.illegal_request),false);
                }else{
                    GuestListData data= JsonUtils.fromJson(response,GuestListData.class);
                    if(data.getData().size()>0) {
                        ViewVisibilityUtils.show(ll_guest_list_parent);
                        guests.clear();
                        guests.addAll(data.getData());
                        // extraGuests entries are swapped for the fetched objects with the same id
                        // but are not marked selected.
                        if(extraGuests!=null&&extraGuests.size()>0){
                            for (int i=0;i<guests.size();i++){
                                for (int j=0;j<extraGuests.size();j++){
                                    if(guests.get(i).getId()==extraGuests.get(j).getId()){
                                        extraGuests.remove(j);
                                        extraGuests.add(guests.get(i));
                                    }
                                }

                            }
                        }
                        // Each selected entry is replaced by the fetched guest with the same id,
                        // so sure returns edited credential numbers and later deselection by id
                        // still finds it. For example, if guest 7 is selected and its passport is
                        // then added on the edit screen, the fetched copy with the passport
                        // replaces the old one.
                        if(selectedGuests!=null&&selectedGuests.size()>0){
                            for (int i=0;i<guests.size();i++){
                                for (int j=0;j<selectedGuests.size();j++){
                                    if(guests.get(i).getId()==selectedGuests.get(j).getId()){
                                        guests.get(i).setIsSelected(true);
                                        selectedGuests.remove(j);
                                        selectedGuests.add(guests.get(i));
                                    }
                                }

                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 会传数据回去
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets a result here. The event then goes to the superclass for the
        // usual back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (action==2){
                Intent intent=new Intent();
                intent.putExtra(EXTRASTRINGSELECTGUESTS, (Serializable) extraGuests);
                setResult(2000,intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws one row per guest in the shared list. The tap handler on each row's select icon keeps
     * the guest's isSelected flag and selectedGuests in step.
     */
    class SelectGuestsAdapter extends BaseAdapter {
        private List<Guest> list=new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public SelectGuestsAdapter(Context mContext, List<Guest> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return  list==null?0:list.size();
        }

        @Override
        public Guest getItem(int position) {
            // A null list or an out-of-range position returns null instead of throwing.
            return list!=null
                    &&position<list.size()?list.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Guest item=getItem(position);
            ViewHolder holder=null;
            // A fresh row is inflated and its views are cached in a ViewHolder tag; a recycled row
            // reuses them.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.order_guest_item,null);
                holder.line=convertView.findViewById(R.id.line);
                holder.iv_select_guest=(ImageView)convertView.findViewById(R.id.iv_select_guest);
                holder.tv_guest_name=(TextView)convertView.findViewById(R.id.tv_guest_name);
                holder.tv_guest_pinyin=(TextView)convertView.findViewById(R.id.tv_guest_pinyin);
                holder.tv_credential=(TextView)convertView.findViewById(R.id.tv_credential);
                holder.tv_credential_no=(TextView)convertView.findViewById(R.id.tv_credential_no);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // The divider is hidden on the first row only.
            if(position==0){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            // The icon reflects the Guest object's own flag, which the fetch loops and the tap
            // handler below set.
            if(item.isSelected()){
                holder.iv_select_guest.setImageResource(R.drawable.invoice_radio_checked);
            }else{
                holder.iv_select_guest.setImageResource(R.drawable.invoice_radio_normal);
            }
            holder.tv_guest_name.setText(item.getName());
            // The pinyin line reads XING.MING in upper case; for example, "zhang" and "san" give
            // "ZHANG.SAN". It is written only when ming is non-empty, and cleared otherwise.
            if(!TextUtils.isEmpty(item.getMing())){
                holder.tv_guest_pinyin.setText(item.getXing().toUpperCase()+"."
                        +item.getMing().toUpperCase());
            }else{
                holder.tv_guest_pinyin.setText("");
            }

            // Shows the label and the number for credentialType. A missing number shows a prompt
            // in the second colour, and numbers other than id cards are upper-cased. An unmatched
            // type writes neither view, so a recycled row keeps its earlier text.
            if(credentialType.equals("id_card")){
                holder.tv_credential.setText("身份证：");
                if(!TextUtils.isEmpty(item.getId_card())){
                    holder.tv_credential_no.setText(item.getId_card());
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_333333));
                }else{
                    holder.tv_credential_no.setText("请补充证件信息");
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_ff6b6b));
                }
            }else if(credentialType.equals("passport_card")){
                holder.tv_credential.setText("护照：");
                if(!TextUtils.isEmpty(item.getPassport_card())){
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_333333));
                    holder.tv_credential_no.setText(item.getPassport_card().toUpperCase());
                }else{
                    holder.tv_credential_no.setText("请补充证件信息");
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_ff6b6b));
                }
            }else if(credentialType.equals("pass_card")){
                holder.tv_credential.setText("港澳通行证：");
                if(!TextUtils.isEmpty(item.getPass_card())){
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_333333));
                    holder.tv_credential_no.setText(item.getPass_card().toUpperCase());
                }else{
                    holder.tv_credential_no.setText("请补充证件信息");
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_ff6b6b));
                }
            }else if(credentialType.equals("taiwan_cart")){
                holder.tv_credential.setText("台湾通行证：");
                if(!TextUtils.isEmpty(item.getTaiwan_card())){
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_333333));
                    holder.tv_credential_no.setText(item.getTaiwan_card().toUpperCase());
                }else{
                    holder.tv_credential_no.setTextColor(getResources().getColor(R.color.almevia_color_ff6b6b));
                    holder.tv_credential_no.setText("请补充证件信息");
                }
            }

            // A new listener is attached on each bind so that it captures this row's item.
            holder.iv_select_guest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting removes the first selected entry with the same id, and selecting
                    // appends the item itself. For example, ticking and then unticking guest 7
                    // leaves selectedGuests as it was before.
                    if(item.isSelected()){
                        item.setIsSelected(false);
                        for(int i=0;i<selectedGuests.size();i++){
                            if(item.getId()==selectedGuests.get(i).getId()){
                                selectedGuests.remove(i);
                                break;
                            }
                        }
                    }else{
                        item.setIsSelected(true);
                        selectedGuests.add(item);
                    }
                    // Redraws the rows so the icon shows the new state.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds the row's looked-up views so that recycled rows skip findViewById.
         */
        class ViewHolder{
            ImageView iv_select_guest;
            TextView tv_guest_name;
            TextView tv_guest_pinyin;
            TextView tv_credential;
            TextView tv_credential_no;
            View line;
        }
    }
}
