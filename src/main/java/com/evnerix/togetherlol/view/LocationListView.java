/*
 * List view whose header offers hot cities, a GPS city and a whole-country entry; tapping one
 * posts that region as the user's choice and hands it back to the hosting activity. The
 * constructor reads a session key from shared preferences, inflates the header and wires each
 * entry to onClick. onClick stores the tapped text in selectedRegion and calls requestCity.
 * requestCity posts the key and region on a new thread, then on the UI thread sets RESULT_OK with
 * currentCity when ret is 0 and closes the activity, so the context must be a LocationActivity.
 */
package com.evnerix.togetherlol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.LocationActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class LocationListView extends ListView implements View.OnClickListener{

    private View headerView;
    private int headerHeight;
    private TextView hotCityTv1;
    private TextView gpsCityTv;
    private TextView hotCityTv2;
    private TextView hotCityTv3;
    private TextView hotCityTv4;
    private TextView hotCityTv5;
    private TextView hotCityTv6;
    private TextView allCountryTv;
    private LinearLayout gpsCityLayout;
    private String selectedRegion;//选择的区域

    private Context context;
    private SharedPreferences prefs;
    private String sessionKey;
    String apiUrl = "https://api.service.example/dataapi/personal/user/xg";
    Map<String,String> params;

    public LocationListView(Context context) {
        this(context,null);
    }

    public LocationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        // The key is read once, here; a key saved later is not seen by this view, and null is sent
        // if none is stored.
        sessionKey = prefs.getString("key",null);
        initHeaderViews();
        bindClickListeners();
    }

    //初始化头部view
    private void initHeaderViews() {
        headerView = View.inflate(getContext(), R.layout.listview_header, null);
        // Both specs of 0 mean UNSPECIFIED, so the header reports its natural height before any
        // layout pass.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, 0, 0, 0);
        addHeaderView(headerView);

        hotCityTv1 = (TextView) headerView.findViewById(R.id.hot_city_tv1);
        hotCityTv2 = (TextView) headerView.findViewById(R.id.hot_city_tv2);
        hotCityTv3 = (TextView) headerView.findViewById(R.id.hot_city_tv3);
        hotCityTv4 = (TextView) headerView.findViewById(R.id.hot_city_tv4);
        hotCityTv5 = (TextView) headerView.findViewById(R.id.hot_city_tv5);
        hotCityTv6 = (TextView) headerView.findViewById(R.id.hot_city_tv6);
        gpsCityTv = (TextView) headerView.findViewById(R.id.gps_city_tv);
        gpsCityLayout= (LinearLayout) headerView.findViewById(R.id.gps_city_ll);
        allCountryTv = (TextView) headerView.findViewById(R.id.all_country_tv);
    }

    //为各部分快速导航添加点击事件
    private void bindClickListeners() {
        hotCityTv1.setOnClickListener(this);
        hotCityTv2.setOnClickListener(this);
        hotCityTv3.setOnClickListener(this);
        hotCityTv4.setOnClickListener(this);
        hotCityTv5.setOnClickListener(this);
        hotCityTv6.setOnClickListener(this);
        gpsCityLayout.setOnClickListener(this);
        allCountryTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry takes the region from its own text; only the whole-country text is trimmed
        // before use.
        switch (v.getId()) {
            case R.id.hot_city_tv1:
                selectedRegion = hotCityTv1.getText().toString();
                requestCity();
                break;
            case R.id.hot_city_tv2:
                selectedRegion = hotCityTv2.getText().toString();
                requestCity();
                break;
            case R.id.hot_city_tv3:
                selectedRegion = hotCityTv3.getText().toString();
                requestCity();
                break;
            case R.id.hot_city_tv4:
                selectedRegion = hotCityTv4.getText().toString();
                requestCity();
                break;
            case R.id.hot_city_tv5:
                selectedRegion = hotCityTv5.getText().toString();
                requestCity();
                break;
            case R.id.hot_city_tv6:
                selectedRegion = hotCityTv6.getText().toString();
                requestCity();
                break;
            // The GPS row listens on its layout, but the region comes from its text view, which
            // setCurrentCity fills.
            case R.id.gps_city_ll:
                selectedRegion = gpsCityTv.getText().toString();
                requestCity();
                break;
            case R.id.all_country_tv:
                selectedRegion =allCountryTv.getText().toString().trim();
                requestCity();
                break;
        }
    }

    //修改选择的城市（点的哪一个就是哪一个）
    public void requestCity() {
        // Rebuilt on every tap. The worker thread reads a local copy taken here.
        params = new HashMap<String, String>();
        params.put("key",sessionKey);
        params.put("region",selectedRegion);
        // Final locals let the worker thread and the UI callback keep this tap's key and region
        // even if a later tap replaces params and selectedRegion.
        final Map<String,String> requestParams = params;
        final String region = selectedRegion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post runs off the UI thread; if it returns null, nothing else happens and
                // the page stays open.
                final AttentionBean bean = HttpClient.getInstance().post(apiUrl, requestParams,AttentionBean.class);
                if(bean!=null){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips all result handling if the activity is already closing, for
                            // example after an earlier request finished it.
                            if(((Activity)context).isFinishing()){
                                return;
                            }
                            // A non-zero ret still closes the page, but without setting a result
                            // or currentCity.
                            if(bean.getRet()==0){
                                Log.i("TAG", "postCity1: -----"+bean.getMsg());
                                Log.i("TAG", "postCity1: ---currentCity--"+region);
                                Intent intent = new Intent();
                                intent.putExtra("currentCity", region);
                                ((LocationActivity)context).setResult(Activity.RESULT_OK, intent);
                            }
                            ((LocationActivity)context).finish();//关闭当前页面
                        }
                    });

                }
            }
        }).start();
    }

    //去除头部
    public void removeHeader() {
        // Drops the quick-navigation header; its text views stay referenced, so setCurrentCity
        // still works on them.
        removeHeaderView(headerView);
    }

    //设置gps第一个定位的城市
    public void setCurrentCity(String currentCity) {
        // Guards calls made before the header has been inflated.
        if (gpsCityTv != null) {
            gpsCityTv.setText(currentCity);
        }
    }
}
