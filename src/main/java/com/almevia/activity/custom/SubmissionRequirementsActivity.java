/*
 * Collects a custom trip request from four single-choice grids (destination, days, per-person
 * budget, type) and several text fields, then posts it to the server. The grids are linked:
 * picking a destination resets the day and budget picks, and picking a day marks some budget cells
 * as unavailable depending on the destination. The budget click handler checks those rules again
 * before accepting a choice. On confirm, the selected indices are turned back into the resource
 * strings. The text inputs are validated, an analytics event is logged, and the form is sent; a
 * success response shows a dialog that closes the screen.
 */
package com.almevia.activity.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.content.DialogInterface;

import app.api.ApiClient;
import app.api.JsonUtils;

import app.ui.ActivityUtils;
import app.ui.DialogHelper;
import app.ui.PrefsHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.almevia.R;
import com.almevia.base.BaseActivity;
import com.almevia.domain.customized.SubmitRequirementRes;
import com.almevia.task.AppState;
import com.almevia.views.CustomGridView;

import java.util.HashMap;

/**
 * Each grid's current choice is held in two places that must stay in step: an index field here and
 * the matching adapter's selection position, which the adapter uses for highlighting.
 */
public class SubmissionRequirementsActivity extends BaseActivity{
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.trip_num)
    EditText tripNum;
    @ViewInject(R.id.trip_date)
    EditText tripDate;
    @ViewInject(R.id.user_mobile)
    EditText userMobile;
    @ViewInject(R.id.othre_requirement)
    EditText otherRequirement;
    @ViewInject(R.id.user_name)
    EditText userName;

    @ViewInject(R.id.submission_require_destination)
    CustomGridView destinationGv;
    @ViewInject(R.id.submission_require_days)
    CustomGridView daysGv;
    @ViewInject(R.id.submission_require_budget)
    CustomGridView budgetGv;
    @ViewInject(R.id.submission_type)
    CustomGridView typeGv;

    /**
     * A value of -1 means nothing is chosen. confirm rejects the form while any of these is -1;
     * otherwise it uses them to index the string arrays below.
     */
    int destinationIndex = -1;
    int dayIndex = -1;
    int budgetIndex = -1;
    int typeIndex = -1;

    /**
     * Filled from string-array resources in initData. A grid position is an index into the
     * matching array, so the array order decides what each position means in the rules below.
     */
    private String[] destination = null;
    private String[] days = null;
    private String[] budget = null;
    private String[] type = null;


    /**
     * One adapter per grid. Besides drawing cells, each adapter holds the set of positions that
     * currently cannot be chosen.
     */
    SubReqAdapter budgetAdapter;
    SubReqAdapter destinationAdapter;
    SubReqAdapter dayAdapter;
    SubReqAdapter typeAdapter;


    @Override
    protected void setConentView() {
        setContentView(R.layout.activity_submission_require);
        ViewUtils.inject(this);
        initData();
        initToolbar();
    }

    @Override
    protected void initData() {
        // Pre-fills the mobile field from the "telephone" preference, so the user can leave it as
        // is.
        userMobile.setText(PrefsHelper.getString(this,"telephone"));
        destination = getResources().getStringArray(R.array.customized_destination);
        days = getResources().getStringArray(R.array.customized_day);
        budget = getResources().getStringArray(R.array.customized_budget);
        type = getResources().getStringArray(R.array.customized_type);

        budgetAdapter = new SubReqAdapter(budget);
        budgetGv.setAdapter(budgetAdapter);

        destinationAdapter = new SubReqAdapter(destination);
        destinationGv.setAdapter(destinationAdapter);

        dayAdapter = new SubReqAdapter(days);
        daysGv.setAdapter(dayAdapter);

        typeAdapter = new SubReqAdapter(type);
        typeGv.setAdapter(typeAdapter);


        // Accepts a budget click only if the cell is not disabled and the destination/day
        // combination allows it; otherwise the click is ignored. With no destination or day chosen
        // (-1), no branch matches, so nothing is selected.
        budgetGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // canNotSelectPosition maps each position to itself, so indexOfValue(position) ==
                // -1 means the cell is not disabled.
                if (budgetAdapter.getIntArray().indexOfValue(position) == -1) {
                    // Example: destination 2 with day 2 has budget cells 0 and 1 disabled by the
                    // day handler, and this branch then accepts only 2 or 3.
                    if(destinationIndex == 0 || destinationIndex == 1 || destinationIndex == 2 || destinationIndex == 3){
                        if(dayIndex == 1){
                            if(position != 0){
                                notifyBudget(position);
                            }
                        }else if(dayIndex == 2){
                            if(position == 2 || position == 3){
                                notifyBudget(position);
                            }
                        }else if(dayIndex == 0){
                            notifyBudget(position);
                        }

                    }else if(destinationIndex == 4 || destinationIndex == 5 || destinationIndex == 6 || destinationIndex == 7){
                        if(dayIndex == 0){
                            if(position != 0){
                                notifyBudget(position);
                            }
                        }else if(dayIndex == 1){
                            if(position == 2 || position == 3){
                                notifyBudget(position);
                            }
                        }else if(dayIndex == 2){
                            if(position== 3){
                                notifyBudget(position);
                            }
                        }

                    }else if(destinationIndex == 8){
                        // For destination 8 only budget 3 is accepted, and only once a day other
                        // than 0 is chosen. This matches the day handler disabling cells 0–2 here.
                        if(dayIndex != 0 && position == 3){
                            notifyBudget(position);
                        }
                    }else if(destinationIndex == 9){
                        // Destination 9 with day 0 accepts any budget position, and the day
                        // handler disables nothing in that case.
                        if(dayIndex == 0){
                            notifyBudget(position);
                        }else if(dayIndex == 1){
                            if(position == 2 || position == 3){
                                notifyBudget(position);
                            }
                        }else if(dayIndex == 2){
                            if(position== 3){
                                notifyBudget(position);
                            }
                        }
                    }
                }

            }
        });


        // A new destination clears both dependent choices and every disabled mark, so old
        // day/budget rules never carry over.
        destinationGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clicking the destination that is already selected is ignored, which keeps the
                // current day and budget.
                if(position != destinationIndex){
                    destinationIndex = position;
                    destinationAdapter.setSelectionPosition(destinationIndex);
                    destinationAdapter.notifyDataSetChanged();

                    budgetIndex = -1;
                    budgetAdapter.setSelectionPosition(budgetIndex);
                    budgetAdapter.notifyDataSetChanged();

                    // The disabled sets are cleared before destination 8's restrictions are added,
                    // so those are the only marks left afterwards.
                    dayAdapter.clearIntArray();
                    budgetAdapter.clearIntArray();
                    // Destination 8 disables day 0 and all four budget cells until a day is
                    // picked. The day handler then clears the budget set and re-enables cell 3.
                    if(position == 8){
                        dayAdapter.setCanNotSelectPosition(0);
                        budgetAdapter.setCanNotSelectPosition(0);
                        budgetAdapter.setCanNotSelectPosition(1);
                        budgetAdapter.setCanNotSelectPosition(2);
                        budgetAdapter.setCanNotSelectPosition(3);
                    }

                    // notifyDataSetChanged runs on both adapters after the disabled sets change,
                    // so the greyed cells are redrawn.
                    dayIndex = -1;
                    dayAdapter.setSelectionPosition(dayIndex);
                    dayAdapter.notifyDataSetChanged();
                    budgetAdapter.notifyDataSetChanged();
                }
            }
        });


        // A day click needs a destination first and a day that is not disabled. Each accepted
        // change of day rebuilds the budget restrictions and clears the budget choice.
        daysGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dayAdapter.getIntArray().indexOfValue(position) == -1 && destinationIndex != -1) {
                    if (position != dayIndex) {
                        // Clearing first means each branch below only adds the restrictions for
                        // the new day.
                        budgetAdapter.clearIntArray();

                        // This guard matches day 0 being disabled for destination 8, so a day-0
                        // click leaves dayIndex as it was.
                        if(destinationIndex == 8){
                            if(position != 0){
                                dayIndex = position;
                                dayAdapter.setSelectionPosition(dayIndex);
                                dayAdapter.notifyDataSetChanged();
                            }
                        }else{
                            dayIndex = position;
                            dayAdapter.setSelectionPosition(dayIndex);
                            dayAdapter.notifyDataSetChanged();
                        }

                        // For destinations 0–3 the lowest budget cells are disabled as the day
                        // count grows. For example, day 1 disables cell 0 and day 2 disables cells
                        // 0 and 1.
                        if(destinationIndex == 0 || destinationIndex == 1 || destinationIndex == 2 || destinationIndex == 3){
                            if(dayIndex == 1){
                                budgetAdapter.setCanNotSelectPosition(0);
                            }else if(dayIndex == 2){
                                budgetAdapter.setCanNotSelectPosition(0);
                                budgetAdapter.setCanNotSelectPosition(1);
                            }
                        }else if(destinationIndex == 4 || destinationIndex == 5 || destinationIndex == 6 ||
                                destinationIndex== 7){
                            if(dayIndex == 0){
                                budgetAdapter.setCanNotSelectPosition(0);
                            }else if(dayIndex == 1){
                                budgetAdapter.setCanNotSelectPosition(0);
                                budgetAdapter.setCanNotSelectPosition(1);
                            }else if(dayIndex == 2){
                                budgetAdapter.setCanNotSelectPosition(0);
                                budgetAdapter.setCanNotSelectPosition(1);
                                budgetAdapter.setCanNotSelectPosition(2);
                            }

                        }else if(destinationIndex == 8){
                            budgetAdapter.setCanNotSelectPosition(0);
                            budgetAdapter.setCanNotSelectPosition(1);
                            budgetAdapter.setCanNotSelectPosition(2);
                        }else if(destinationIndex == 9){
                            if(dayIndex == 1){
                                budgetAdapter.setCanNotSelectPosition(0);
                                budgetAdapter.setCanNotSelectPosition(1);
                            }else if(dayIndex == 2){
                                budgetAdapter.setCanNotSelectPosition(0);
                                budgetAdapter.setCanNotSelectPosition(1);
                                budgetAdapter.setCanNotSelectPosition(2);
                            }
                        }
                        // The budget choice is always reset, even if the old value would still be
                        // allowed under the new day.
                        budgetIndex = -1;
                        budgetAdapter.setSelectionPosition(budgetIndex);
                        budgetAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The type grid has no dependencies; any click selects that position.
        typeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                typeIndex = position;
                typeAdapter.setSelectionPosition(typeIndex);
                typeAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shared by every accepted branch of the budget handler. It stores the index and redraws the
     * grid so the highlight follows.
     */
    final void notifyBudget(int position){
        budgetIndex = position;
        budgetAdapter.setSelectionPosition(budgetIndex);
        budgetAdapter.notifyDataSetChanged();
    }

    /**
     * The title is cleared before setSupportActionBar, and the custom title TextView is set
     * instead. The back arrow logs an analytics event before closing.
     */
    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(SubmissionRequirementsActivity.this,"c_require_back");
                SubmissionRequirementsActivity.this.finish();
            }
        });
        title.setText(getString(R.string.submit_requirements_title));
    }

    @OnClick(R.id.confirm_btn)
    public void confirm(View v){
        // Network availability comes from shared app state and is checked before any field.
        // Without a network nothing else is validated.
        if(!AppState.networkAvailable){
            DialogHelper.showToast(this,getResources().getString(R.string.no_net),false);
            return;
        }
        // The four grid checks come first, in screen order; each shows a toast and returns on the
        // first missing choice.
        if(destinationIndex == -1){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您选择想去哪儿", Toast.LENGTH_SHORT).show();
            return;
        }

        if(dayIndex == -1){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您选择天数", Toast.LENGTH_SHORT).show();
            return;
        }

        if(budgetIndex == -1){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您选择单人预算", Toast.LENGTH_SHORT).show();
            return;
        }

        if(typeIndex == -1){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您选择类型", Toast.LENGTH_SHORT).show();
            return;
        }

        // The name is trimmed, so whitespace alone counts as empty. The other fields are used as
        // typed.
        String trip_num = tripNum.getText().toString();
        String trip_date = tripDate.getText().toString();
        String mobile = userMobile.getText().toString();
        String other = otherRequirement.getText().toString();
        String name = userName.getText().toString().trim();

        // These lookups are safe only because the checks above ensured that every index is not -1.
        String customized_destination = destination[destinationIndex];
        String customized_day = days[dayIndex];
        String customized_budget = budget[budgetIndex];
        String customized_type = type[typeIndex];

        // Text checks stop at the first failure. Traveller count is checked for empty before its
        // length, date for length before empty.
        if(TextUtils.isEmpty(trip_num)){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您填写出行人数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is inclusive: 100 characters pass and 101 are rejected.
        if(trip_num.length()>100){
            Toast.makeText(SubmissionRequirementsActivity.this,"长度需小于100位", Toast.LENGTH_SHORT).show();
            return;
        }
        if(trip_date.length()>100){
            Toast.makeText(SubmissionRequirementsActivity.this,"长度需小于100位", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(trip_date)){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您填写出行日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(name)){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(SubmissionRequirementsActivity.this,"请您填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ActivityUtils.isValidMobile(mobile)) {
            Toast.makeText(SubmissionRequirementsActivity.this,"手机格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extra-requirements field is optional; the 1000-character limit applies only when it
        // is not empty.
        if(!TextUtils.isEmpty(other)){
            if(other.length() > 1000){
                Toast.makeText(SubmissionRequirementsActivity.this,"您输入的字符不能超过1000个", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The analytics event carries the grid choices and the free text, but not the name, phone,
        // count or date.
        HashMap<String,String> eventValues = new HashMap<>();
        eventValues.put("area",customized_destination);
        eventValues.put("days",customized_day);
        eventValues.put("budget",customized_budget);
        eventValues.put("type",customized_type);
        eventValues.put("other",other);
        MobclickAgent.onEvent(SubmissionRequirementsActivity.this,"c_require_submit",eventValues);

        // Request keys differ from the analytics keys (for example "where" here versus "area"
        // there). Values are the readable strings from the arrays, not indices.
        HashMap<String,String> param = new HashMap<>();
        param.put("where",customized_destination);
        param.put("day",customized_day);
        param.put("budget",customized_budget);
        param.put("type",customized_type);
        param.put("person",trip_num);
        param.put("date",trip_date);
        param.put("phone",mobile);
        param.put("other",other);
        param.put("name",name);
        // User id and authcode are sent only when the "islogin" flag is set; otherwise the request
        // goes without them.
        if(PrefsHelper.getBoolean(this, "islogin")){
            param.put("uid",PrefsHelper.getString(this,"uid"));
            param.put("authcode",PrefsHelper.getString(this,"authcode"));
        }
        // The loading dialog opens in onStart, and onSuccess and onFailure both dismiss it.
        ApiClient.post(ApiClient.ApiUrls.customMadeSubmitUrl, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogHelper.dismissLoading();
                SubmitRequirementRes res = JsonUtils.fromJson(responseInfo.result, SubmitRequirementRes.class);
                // Only error_code 0 leads to the confirmation dialog. Any other code just closes
                // the loading dialog, and the form stays open for another try.
                if (res.error_code == 0){
                    // The builder is kept in a field and reused if one already exists. Title,
                    // message and button are set again each time.
                    if(submittedBuilder == null)
                        submittedBuilder = new AlertDialog.Builder(SubmissionRequirementsActivity.this);
                    submittedBuilder.setTitle("提交定制需求");
                    submittedBuilder.setMessage("您的需求已提交,我们将在一个工作日内与您联系");
                    submittedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Dropping the builder before finish means a later success in another
                            // instance starts from a fresh builder.
                            submittedBuilder = null;
                            SubmissionRequirementsActivity.this.finish();
                        }
                    });
                    // Not cancelable, so the screen closes only through the OK button.
                    submittedBuilder.setCancelable(false);
                    submittedBuilder.create().show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failures show a generic toast and leave every input as entered.
                DialogHelper.dismissLoading();
                DialogHelper.showToast(SubmissionRequirementsActivity.this, getString(R.string.http_request_failure), false);
            }

            @Override
            public void onStart() {
                super.onStart();
                DialogHelper.showLoading(SubmissionRequirementsActivity.this);
            }
        });
    }

    /**
     * Holds the success dialog builder between the callback and the OK click that clears it.
     */
    AlertDialog.Builder submittedBuilder;


    /**
     * 提交定制需求的默认界面
     */
    public static void launchActivity(Context context) {
        // Needs no extras, because the form loads its options from resources and the phone number
        // from preferences.
        Intent intent = new Intent(context,
                SubmissionRequirementsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Draws one grid's text cells and keeps two pieces of state for the listeners above: the
     * highlighted position and the set of disabled positions.
     */
    class SubReqAdapter extends BaseAdapter {
        private int selectPosition = -1;
        /**
         * Used as a set of ints, since each key is stored with itself as the value. Putting a
         * position twice leaves one entry.
         */
        private SparseIntArray canNotSelectPosition = new SparseIntArray();
        private String[] items;

        public SubReqAdapter(String[] items) {
            this.items = items;
        }

        public void setCanNotSelectPosition(int position) {
            // Adding is the only way to disable a cell. Cells are re-enabled only through
            // clearIntArray, which empties the whole set.
            canNotSelectPosition.put(position, position);
        }

        public void clearIntArray() {
            canNotSelectPosition.clear();
        }

        /**
         * Returns the live set, not a copy; the click handlers read it for membership.
         */
        public SparseIntArray getIntArray() {
            return canNotSelectPosition;
        }

        public void setSelectionPosition(int position) {
            selectPosition = position;
        }

        @Override
        public int getCount() {
            // A null or empty array gives zero cells, so an empty resource array shows an empty
            // grid.
            return (items != null && items.length > 0) ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both the position, since the listeners work only with positions.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so each redraw
            // applies the styling from scratch.
            View v = View.inflate(SubmissionRequirementsActivity.this,
                    R.layout.item_submit_req, null);
            TextView t = (TextView) v.findViewById(R.id.item_tv);
            t.setText(items[position]);

            // The disabled style wins over selection. A position that is both disabled and
            // selected is drawn grey, not highlighted.
            if(canNotSelectPosition.indexOfValue(position) != -1){
                t.setBackgroundResource(R.drawable.shape_e0e0e0_bg);
            }else if(selectPosition == position){
                t.setBackgroundResource(R.drawable.shape_1fb6c4_bg);
                t.setTextColor(Color.WHITE);
            }else{
                t.setBackgroundResource(R.drawable.shape_999999_stroke);
                t.setTextColor(getResources().getColor(R.color.almevia_color_666666));
            }
            return v;
        }

    }
}
