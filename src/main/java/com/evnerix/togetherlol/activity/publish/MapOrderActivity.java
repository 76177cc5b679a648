/*
 * Lists the orders passed in as a serialized string. onCreate decodes the mapListStr extra into
 * InfoBean items with PreferenceListStore, takes typeName as the screen title, then binds the list
 * to a MapOrderAdapter in a vertical RecyclerView. The back image closes the screen with the exit
 * animation.
 */
package com.evnerix.togetherlol.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.MapOrderAdapter;
import com.evnerix.togetherlol.bean.FirstPageOnlineBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.PreferenceListStore;

import java.util.ArrayList;
import java.util.List;

public class MapOrderActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView mapRecycler;
    private ImageView backImage;
    private TextView titleView;
    /**
     * Replaced in onCreate by whatever parseList returns, so the initial empty list is used only
     * before parsing.
     */
    private List<FirstPageOnlineBean.InfoBean> orderList = new ArrayList<>();
    private MapOrderAdapter adapter;
    private PreferenceListStore parser;
    /**
     * Overwritten from the typeName extra before findViews reads it for the title.
     */
    private String typeName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_order);
        Intent intent = getIntent();
        String mapListStr = intent.getStringExtra("mapListStr");
        parser=new PreferenceListStore();
        // The list must be parsed before setupAdapter, which hands this same list to the adapter.
        orderList = parser.parseList(mapListStr, FirstPageOnlineBean.InfoBean.class);
        Log.i("","mapOrder: "+orderList);
        typeName = intent.getStringExtra("typeName");
        // findViews must come first: it looks up backImage and the RecyclerView, which
        // setupAdapter and setListeners then use.
        findViews();
        setupAdapter();
        setListeners();
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
    }

    private void findViews() {

        backImage = (ImageView)findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(typeName);

        mapRecycler = (RecyclerView)findViewById(R.id.recy_map);
        // A LinearLayoutManager gives a single vertical column; the adapter is attached later in
        // setupAdapter.
        mapRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupAdapter() {
        adapter = new MapOrderAdapter(orderList, this);
        mapRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // finish is followed by the custom exit animation, as in the other screens.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

}
