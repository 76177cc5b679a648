/*
 * Loads the user's grab-order settings from the server and lets the user change them in three
 * ways: the silent toggle writes the app model's message-notification flag, the shield toggle
 * sends its value to the server, and each category row reports changes through onDataChange, which
 * posts that category's value. onCreate sets the silent toggle before its listener is attached,
 * starts the asynchronous load, and then attaches listeners, so the shield listener is in place
 * when the loaded value is applied. In the server values, 0 corresponds to a checked control and 1
 * to an unchecked one. The category list is shared with the adapter and resized to show every row.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.DemoModel;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GrabSettingAdapter;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.bean.GetGrabSettingsBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.OnDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单设置
 */

public class GrabOrderSettingsActivity extends BaseActivity implements View.OnClickListener,
        OnDataChangeListener {

    private ListView categoryList;
    private ImageView backImage;
    private ToggleButton silentToggle;
    private ToggleButton shieldToggle;
    /**
     * Shared with the adapter; replaced wholesale by loadGrabSettings and edited per entry by
     * onDataChange.
     */
    private List<GetGrabSettingsBean.InfoBean.ListBean> settings = new ArrayList<>();
    private GrabSettingAdapter adapter;
    private SharedPreferences prefs;
    private String key;
    private PreferenceListStore settingsManager;
    /**
     * Holds 0 when the shield toggle is checked and 1 when it is unchecked, both when loaded and
     * when sent.
     */
    private int grapShield;
    private String logTag = "GrabOrderSettingActivity";
    private SharedPreferences.Editor editor;
    private DemoModel appModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_order_seetings);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        editor = prefs.edit();
        key = prefs.getString("key", "");
        // The model whose notification flag the silent toggle mirrors in reverse.
        appModel = ChatManager.getInstance().getModel();

        initViews();

        setupAdapter();

        // Runs before setListeners, but its reply arrives asynchronously, after the listeners
        // exist.
        loadGrabSettings(key);

        setListeners();


    }

    private void initViews() {
        key = prefs.getString("key", "");

        backImage = (ImageView) findViewById(R.id.grab_order_settings_back_iv);
        categoryList = (ListView) findViewById(R.id.lv_grab_category);
        silentToggle = (ToggleButton) findViewById(R.id.tb_silent_mode);
        shieldToggle = (ToggleButton) findViewById(R.id.tb_shield_user);
        // The silent toggle is the inverse of the notify flag: notifications on means unchecked.
        // It is set before its listener is attached in setListeners, so this does not write
        // back to appModel.
        if (appModel.isMsgNotificationEnabled()){
            silentToggle.setChecked(false);
        }else {
            silentToggle.setChecked(true);
        }


    }


    private void setListeners() {

        backImage.setOnClickListener(this);


        silentToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked turns notifications off and unchecked turns them on, matching the
                // initial state set in initViews.
                if (!isChecked){
                    appModel.setMsgNotificationEnabled(true);
                }else {
                    appModel.setMsgNotificationEnabled(false);
                }
            }
        });

        shieldToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted mapping: checking the toggle sends grapShield=0 and unchecking it sends
                // 1.
                grapShield = isChecked ? 0 : 1;
                Log.i(logTag, "onCheckedChanged: grap: "+grapShield );
                updateGrapShield(grapShield);
            }
        });


    }

    private void setupAdapter() {
        // The activity is passed both as context and as the OnDataChangeListener that receives
        // category toggles.
        adapter = new GrabSettingAdapter(settings, this, this);

        categoryList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.grab_order_settings_back_iv:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }

    }

    /**
     * Sends the shield value as a query parameter. A null reply is ignored, and a non-zero ret
     * shows the server message.
     */
    private void updateGrapShield(final int grapShield) {
        String url = "https://api.app.example/dataapi/cg/user/grapsetup/common?key="+key+"&grapShield="+grapShield;

        Log.i(logTag, "doGetSilent: url："+url.replace("key="+key, "key=***") );

        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResponse((AttentionBean) object);
            }
            public void handleResponse(AttentionBean grabSettingBean){
                if (grabSettingBean != null) {
                    if (grabSettingBean.getRet() == 0) {
                        Log.i(logTag, "getBean: lllllll"+grapShield);
                    } else {

                        Toast.makeText(GrabOrderSettingsActivity.this, grabSettingBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Same endpoint and handling as updateGrapShield, but it sends grapSilence instead.
     */
    private void updateGrapSilence(final int grapSilence) {
        String url = "https://api.app.example/dataapi/cg/user/grapsetup/common?key="+key+"&grapSilence="+grapSilence;
        Log.i(logTag, "doGetSilent: url："+url.replace("key="+key, "key=***") );
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResponse((AttentionBean) object);
            }
            public void handleResponse(AttentionBean grabSettingBean) {

                if (grabSettingBean != null) {
                    if (grabSettingBean.getRet() == 0) {

                    } else {

                        Toast.makeText(GrabOrderSettingsActivity.this, grabSettingBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }



    /**
     * Posts the map built in onDataChange, then parses the reply as JSON with ret and msg. A
     * non-zero ret shows msg on the UI thread, and a missing field or invalid JSON ends in the
     * catch with no toast.
     */
    private void submitSettings(Map<String,Object> params){
        HttpClient.getInstance().post("https://api.app.example/dataapi/cg/user/grapsetup/servertype?", params, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i(logTag, "getString: reusjlj: "+result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("ret");
                    final String msg = object.getString("msg");
                    if (code == 0) {
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GrabOrderSettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the list height to the sum of every row's measured height plus the dividers between
     * rows, so all rows show without scrolling inside the list, e.g. three 100px rows with a 2px
     * divider give 304.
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
            // 计算所有子项的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onDataChange(ViewGroup container, int position, Boolean b) {
        Log.i(logTag,"onDataChange: "+"bbbbb: "+b);

        // The loop only acts when i equals position; checked (true) stores grapSetup 0 and
        // unchecked stores 1, the same inversion as the shield toggle.
        for (int i=0;i<settings.size();i++){
            if (i == position){
                if (b){
                    settings.get(position).setGrapSetup(0);
                }else {
                    settings.get(position).setGrapSetup(1);
                }
                break;
            }
        }
        Log.i(logTag,"onDataChange: "+"GrapSetup: "+settings.get(position).getGrapSetup());
        // The post carries the key together with this category's typeId and its new grapSetup.
        Map<String,Object> params = new HashMap<>();
        params.put("key",key);
        params.put("typeId",settings.get(position).getTypeId());
        params.put("grapSetup",settings.get(position).getGrapSetup());


        submitSettings(params);

    }

    private void loadGrabSettings(String key) {
        String url  = "https://api.app.example/dataapi/cg/user/get/grapsetup?key="+key;
        Log.i("","getGrabSettings: 抢单设置url "+url.replace("key="+key, "key=***"));

        HttpClient.getInstance().request(this, url, GetGrabSettingsBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResponse((GetGrabSettingsBean) object);
            }
            public void handleResponse(GetGrabSettingsBean bean){
                Log.i("","getBean: getgeteget: "+bean);
                if (bean != null){
                    if (bean.getRet() == 0){
                        // The loaded value is kept in the field and then shown through the shield
                        // toggle.
                        grapShield = bean.getInfo().getGrapShield();
                        // setChecked triggers the shield listener attached in setListeners when
                        // the state changes, which sends the loaded value back through
                        // updateGrapShield. It runs once the asynchronous response arrives, after
                        // that listener exists.
                        shieldToggle.setChecked(grapShield == 0?true:false);
                        // Refilled before measuring, so fixListViewHeight sizes the list for the
                        // new rows.
                        settings.clear();
                        settings.addAll(bean.getInfo().getList());
                        Log.i(logTag,"getBean: orderinfor: "+settings.size());

                        fixListViewHeight(categoryList);
                        adapter.notifyDataSetChanged();

                    }else {

                        Toast.makeText(GrabOrderSettingsActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

}
