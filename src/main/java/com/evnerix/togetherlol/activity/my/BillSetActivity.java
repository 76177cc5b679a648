/*
 * Lets the user view and edit their order-taking setup. On creation it loads the order setup and
 * the grab-order settings from two endpoints, filling lists that back two ListViews. The setup
 * response also builds one radio button per service category, and the chosen button sets
 * mainServer. Price edits arriving through onPriceChange update orderInfos in place, and the save
 * action posts address, mainServer and orderInfos as JSON, closing the screen on success. Grab
 * toggles arriving through onDataChange are posted at once, one category per request, independent
 * of save.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.firstpage.LocationActivity;
import com.evnerix.togetherlol.adapter.BillSetAdapter;
import com.evnerix.togetherlol.adapter.GrabSettingAdapter;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.bean.GetGrabSettingsBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.interf.OnDataChangeListener;
import com.evnerix.togetherlol.interf.OnPriceChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillSetActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnDataChangeListener, OnPriceChangeListener{
    private ImageView ivBack;
    private TextView titleView;
    private TextView saveView;
    private LinearLayout noSkillLayout;
    private ScrollView hasSkillScroll;

    private TextView applyView;

    private ListView billCategoryList;
    private BillSetAdapter billCategoryAdapter;
    private RadioGroup billSetGroup;
    /**
     * Backs billCategoryAdapter; filled from the same setup response as orderInfos, so both lists
     * hold the same item objects.
     */
    private List<BillSetBean.InfoBean.ListBean> billCategories = new ArrayList<>();
    /**
     * The list serialized as "orderInfo" on save; onPriceChange writes edited prices into its
     * items by position.
     */
    private List<BillSetBean.InfoBean.ListBean> orderInfos = new ArrayList<>();
    private List<BillSetBean.InfoBean.ListBean> orderInfos2 = new ArrayList<>();

    private TextView cityView;
    private RelativeLayout orderCityLayout;
    private Intent intent;
    private SharedPreferences prefs;
    private String userKey;

    private GrabSettingAdapter grabCategoryAdapter;
    private ListView grabCategoryList;
    private BillSetBean.InfoBean info;

    private PreferenceListStore prefsHelper;

    /**
     * Main service category code: taken from the setup response in fillCategories, replaced by the
     * checked radio button's code, and sent on save.
     */
    private int mainServer;

    private String logTag = "BillSet";


    /**
     * Backs grabCategoryAdapter; each entry's grapSetup flag is flipped in onDataChange before
     * being posted.
     */
    private List<GetGrabSettingsBean.InfoBean.ListBean> grabSettings = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: prefs must exist before findViews reads the user key, and the key
        // must be read before fetchBillSet and fetchGrabSettings build their URLs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billset);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        prefsHelper = new PreferenceListStore(this, "tt");
        findViews();
        initTitle();
        fetchBillSet();
        setListeners();
        // The adapters wrap billCategories and grabSettings directly, so the fetch callbacks only
        // need to fill those lists and call notifyDataSetChanged to show the rows.
        setupAdapters();
        fetchGrabSettings(userKey);
    }


    private void findViews() {
        // Falls back to an empty key when none is stored.
        userKey = prefs.getString("key", "");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_save);
        noSkillLayout = (LinearLayout) findViewById(R.id.ll_no_skill);
        hasSkillScroll = (ScrollView) findViewById(R.id.sv_has_skill);
        applyView = (TextView) findViewById(R.id.tv_apply);
        billCategoryList = (ListView) findViewById(R.id.lv_bill_category);
        billSetGroup = (RadioGroup) findViewById(R.id.rg_billset);
        cityView = (TextView) findViewById(R.id.tv_billset_city);
        orderCityLayout = (RelativeLayout) findViewById(R.id.rl_order_city);
        grabCategoryList = (ListView) findViewById(R.id.lv_grab_category);
    }

    private void initTitle() {
        titleView.setText("接单设置");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("保存");
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        saveView.setOnClickListener(this);
        applyView.setOnClickListener(this);
        orderCityLayout.setOnClickListener(this);
        billSetGroup.setOnCheckedChangeListener(this);
    }

    private void setupAdapters() {
        billCategoryAdapter = new BillSetAdapter(billCategories, this, this);
        billCategoryList.setAdapter(billCategoryAdapter);

        grabCategoryAdapter = new GrabSettingAdapter(grabSettings, this, this);
        grabCategoryList.setAdapter(grabCategoryAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_save:
                saveSettings();
                break;
            case R.id.tv_apply:
                intent = new Intent(this, AptitudeProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order_city: {
                intent = new Intent(this, LocationActivity.class);
                // Request code 100 is the one onActivityResult checks to pick up the chosen city.
                startActivityForResult(intent, 100);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return carrying data replaces the city text with its
        // "currentCity" extra.
        if (requestCode == 100 && data != null) {
            String curCity = data.getStringExtra("currentCity");
            cityView.setText(curCity);
        }
    }

    private void fetchBillSet() {
        String url = "https://api.service.example/dataapi/cg/user/order/getSetup?key=" + userKey;
        Log.i("", "getData: url https://api.service.example/dataapi/cg/user/order/getSetup?key=***");
        HttpClient.getInstance().request(this, url, BillSetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object billSetBean) {
                handleBean((BillSetBean) billSetBean);
            }

            public void handleBean(BillSetBean bean) {
                // Only a ret of 0 is handled; any other code leaves the screen in its initial
                // state.
                if (bean.getRet() == 0) {
                    info = bean.info;
                    billCategories.addAll(info.getList());
                    orderInfos.addAll(info.getList());
                    // View changes are posted to the UI thread; a null or empty category list
                    // switches to the no-skill view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cityView.setText(info.getAddress());
                            if (info.getList() != null && info.getList().size() != 0) {
                                noSkillLayout.setVisibility(View.GONE);
                                hasSkillScroll.setVisibility(View.VISIBLE);
                                saveView.setVisibility(View.VISIBLE);
                                fillCategories(info, billSetGroup);
                            } else {
                                showNoSkillView();
                            }
                        }
                    });

                    // Sizes the category ListView to show every row, since it sits inside the
                    // ScrollView.
                    fixListViewHeight(billCategoryList);
                    billCategoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showNoSkillView() {
        noSkillLayout.setVisibility(View.VISIBLE);
        hasSkillScroll.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);
    }

    private void fillCategories(BillSetBean.InfoBean info, RadioGroup group) {
        List<BillSetBean.InfoBean.ListBean> list = info.getList();
        // mainServer is set before the buttons are built so addCategoryButton can check the one
        // matching it.
        mainServer = info.getMainServer();
        for (int i = 0; i < list.size(); i++) {
            addCategoryButton(i, list, group);
        }
    }

    private void addCategoryButton(int i, List<BillSetBean.InfoBean.ListBean> list, RadioGroup group) {
        RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.billset_type2, null);
        button.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 47)));
        // The view id equals the list index; onCheckedChanged relies on this to use checkedId as a
        // child index.
        button.setId(i);
        button.setText(AppConstants.getCategoryName(list.get(i).getServerId()));
        button.setTag(list.get(i).getServerId());
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(14);
        //只有一个类别时固定选中，否则选中主服务对应的类别
        if (list.size() == 1) {
            button.setChecked(true);
            button.setClickable(false);
        } else {
            if (mainServer == list.get(i).getServerId()) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            button.setClickable(true);
        }
        // Only the last button gets the selector drawable on its right side.
        if (list.size() == i + 1) {
            Drawable nav_up = getResources().getDrawable(R.drawable.option_state_selector);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            button.setCompoundDrawables(null, null, nav_up, null);
        }
        group.addView(button);
        // Buttons with serverStatus 1 are still added, only hidden, so child indexes keep matching
        // list indexes and view ids.
        if (list.get(i).getServerStatus() == 1) {
            button.setVisibility(View.GONE);
        }
    }

    private void saveSettings() {
        Map<String, Object> map = new HashMap<>();
        map.put("key", userKey);
        map.put("address", cityView.getText().toString());
        map.put("mainServer", mainServer);
        Gson gson = new Gson();
        // orderInfo is sent as a JSON array string of orderInfos, including any prices edited in
        // onPriceChange.
        map.put("orderInfo", gson.toJson(orderInfos));
        Log.i("", "doPost: key: *** address: " + cityView.getText().toString() +
                " mainServer" + mainServer + " orderInfo: " + gson.toJson(orderInfos));
        HttpClient.getInstance().post("https://api.service.example/dataapi/cg/user/order/setup",
                map, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        BillSetBean reason = new Gson().fromJson(response, BillSetBean.class);
                        // On ret 0 the success toast is shown and the screen closes; any other ret
                        // only shows the failure toast.
                        if(reason.getRet()==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(BillSetActivity.this, "设置成功");
                                    BillSetActivity.this.finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(BillSetActivity.this, "设置失败");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Gives a ListView a fixed height equal to the sum of its measured rows plus the dividers
     * between them, e.g. three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
     */
    public static void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1 of them.
        layoutParams.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(layoutParams);
    }


    @Override
    public void onDataChange(ViewGroup viewGroup, int position, Boolean isClosed) {
        Log.i(logTag, "onDataChange: bbbbb: " + isClosed);
        for (int i = 0; i < grabSettings.size(); i++) {
            if (i == position) {
                grabSettings.get(position).setGrapSetup(!isClosed?1:0);
                break;
            }
        }
        Log.i(logTag, "onDataChange: GrapSetup: " + grabSettings.get(position).getGrapSetup());
        Map<String, Object> map = new HashMap<>();
        map.put("key", userKey);
        map.put("typeId", grabSettings.get(position).getTypeId());
        map.put("grapSetup", grabSettings.get(position).getGrapSetup());
        postGrabSetup(map);
    }

    @Override
    public void onPriceChange(TextView textView, int position) {
        // Drops the final character of the price text and parses the rest as an integer, so "25"
        // followed by one unit character yields 25.
        for (int i = 0; i < orderInfos.size(); i++) {
            if (i == position) {
                String s = textView.getText().toString();
                orderInfos.get(i).setPrice(Integer.parseInt(s.substring(0, s.length() - 1)));
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId can be used as a child index because addCategoryButton gave each button its
        // list index as its id.
        RadioButton radioButton = (RadioButton) group.getChildAt(checkedId);
        if (radioButton != null) {
            // Maps the button label back to a category code through AppConstants, rather than
            // reading the code stored in the button's tag.
            mainServer = AppConstants.getCategoryCode(radioButton.getText().toString());
            Log.i(logTag, "onCheckedChanged: mainserver: " + mainServer);
        }
    }


    /**
     * A success response is silent; a non-zero ret shows the server's msg as a toast, and a body
     * that isn't valid JSON only prints the stack trace.
     */
    private void postGrabSetup(Map<String, Object> map) {
        HttpClient.getInstance().post("https://api.service.example/dataapi/cg/user/grapsetup/servertype?",
                map, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(logTag, "getString: reusjlj: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.getInt("ret");
                            String msg = jsonObject.getString("msg");
                            if (ret != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BillSetActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void fetchGrabSettings(String key) {
        String url = "https://api.service.example/dataapi/cg/user/get/grapsetup?key=" + key;
        Log.i("", "getGrabSettings: 抢单设置url https://api.service.example/dataapi/cg/user/get/grapsetup?key=***");
        HttpClient.getInstance().request(this, url, GetGrabSettingsBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object getGrabSettingsBean) {
                handleGrabSettings((GetGrabSettingsBean) getGrabSettingsBean);
            }

            public void handleGrabSettings(GetGrabSettingsBean bean) {
                Log.i("", "getBean: getgeteget: " + bean.toString());
                if (bean != null) {
                    if (bean.getRet() == 0) {
                        // Clearing first makes each response replace the previous rows instead of
                        // appending to them.
                        grabSettings.clear();
                        grabSettings.addAll(bean.getInfo().getList());
                        fixListViewHeight(grabCategoryList);
                        grabCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BillSetActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
