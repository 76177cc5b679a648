/*
 * Lists city bar entries fetched over HTTP and opens the detail screen when one is tapped.
 * initAdapter builds the adapter over the list returned by loadCityBars. That list starts empty,
 * and the request callback appends results to it and then refreshes the adapter. The request key
 * comes from the private "tt" preferences, so preferences must be assigned before initAdapter
 * runs, as onCreate does.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.CityBarAdapter;
import com.evnerix.togetherlol.bean.CityBarBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

//城市吧界面
public class CityBarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageView backImage;
    private ListView listView;
    private Intent intent;
    private SharedPreferences preferences;
    private CityBarAdapter adapter;
    private List<CityBarBean.InfoBean> cityBars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_bar);
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);

        initViews();
        initListeners();
        initAdapter();
    }

    private void initViews(){
        listView = (ListView)findViewById(R.id.lv_city_bar);
        backImage = (ImageView)findViewById(R.id.city_bar_back_iv);
    }

    private void initListeners(){
        backImage.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initAdapter(){
        if(adapter == null){
            adapter = new CityBarAdapter(this, loadCityBars());
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.city_bar_back_iv:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the same CityBarItemActivity; neither position nor id is passed along.
        intent = new Intent(getApplicationContext(), CityBarItemActivity.class); 
        startActivity(intent);
    }
    
    private List<CityBarBean.InfoBean> loadCityBars(){
        // The query is built by string concatenation: the key stored in preferences, with an empty
        // default when it is absent, followed by a fixed region value.
        String httpUrl = "https://api.gamehub.example/dataapi/crowd/region/all?key="+
                preferences.getString("key","")+"&region="+"上海";
        
        HttpClient.getInstance().request(this, httpUrl, CityBarBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleCityBars((CityBarBean)bean);
            }

            public void handleCityBars(CityBarBean bean){
                // Only a ret of 0 leads to appending; any other value leaves both the list and the
                // view unchanged. Each successful response appends, so a repeated request would
                // add entries rather than replace them.
                if(bean.getRet() == 0){
                    List<CityBarBean.InfoBean> beans = bean.info;
                    cityBars.addAll(beans);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Returns the same cityBars instance that the callback fills, so the adapter receives this
        // list holding whatever the callback has added by then.
        return cityBars;
    }
}
