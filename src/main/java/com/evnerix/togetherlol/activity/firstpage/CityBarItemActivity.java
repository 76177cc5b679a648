/*
 * Shows one city bar's screen with a member grid that can be switched to from the summary page.
 * onCreate binds the views, sets the title and click listeners, then fills a GridView adapter with
 * 100 locally generated Person entries. Tapping the member count recolours the toolbar, retitles
 * it and swaps the summary layout for the grid layout. The back image finishes the activity with
 * the exit animation.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.CityBarPersonAdapter;
import com.evnerix.togetherlol.bean.Person;
import com.evnerix.togetherlol.control.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

//城市吧分项
public class CityBarItemActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleText;
    private TextView allNumberText;
    private TextView clearText;
    private ImageView backImage;
    private ImageView careImage;
    private ToggleButton statusToggle;
    private GridView memberGrid;
    private RelativeLayout noMessageLayout;
    private CityBarPersonAdapter adapter;
    private List<Person> persons = new ArrayList<>();
    private Toolbar toolbar;
    private LinearLayout gridLayout;
    private LinearLayout allPageLayout;
    private LinearLayout imageLayout1;
    private LinearLayout imageLayout2;
    private LinearLayout imageLayout3;
    private LinearLayout imageLayout4;
    private LinearLayout imageLayout5;
    private LinearLayout imageLayout6;
    private LinearLayout imageLayout7;
    private LinearLayout imageLayout8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citybar_item);

        initViews();
        initListeners();
        initAdapter();

    }

    /**
     * Each cast assumes the view under that id in activity_citybar_item has the matching type. A
     * mismatch throws ClassCastException here, during onCreate.
     */
    private void initViews(){
        backImage = (ImageView)findViewById(R.id.city_baritem_back_iv);
        titleText = (TextView)findViewById(R.id.tv_title);
        memberGrid = (GridView)findViewById(R.id.gv_member);
        allNumberText = (TextView)findViewById(R.id.tv_all_number);
        noMessageLayout = (RelativeLayout)findViewById(R.id.rl_no_message);
        statusToggle = (ToggleButton)findViewById(R.id.tb_status);
        clearText = (TextView)findViewById(R.id.tv_clear);
        careImage = (ImageView)findViewById(R.id.iv_care);
        toolbar = (Toolbar)findViewById(R.id.tb_title);
        allPageLayout = (LinearLayout)findViewById(R.id.ll_all_page);
        gridLayout = (LinearLayout)findViewById(R.id.LL_gridview);
        imageLayout1 = (LinearLayout)findViewById(R.id.ll_image1);
        imageLayout2 = (LinearLayout)findViewById(R.id.ll_image2);
        imageLayout3 = (LinearLayout)findViewById(R.id.ll_image3);
        imageLayout4 = (LinearLayout)findViewById(R.id.ll_image4);
        imageLayout5 = (LinearLayout)findViewById(R.id.ll_image5);
        imageLayout6 = (LinearLayout)findViewById(R.id.ll_image6);
        imageLayout7 = (LinearLayout)findViewById(R.id.ll_image7);
        imageLayout8 = (LinearLayout)findViewById(R.id.ll_image8);
    }

    private void initListeners(){
        // The title is set here, during listener setup, as a fixed literal; onClick replaces it
        // later when switching to the member grid.
        titleText.setText("小雨网吧(354)");
        backImage.setOnClickListener(this);
        allNumberText.setOnClickListener(this);
    }

    private void initAdapter(){
        // Because of the null check, the list is filled only once per activity instance, on the
        // first call.
        if(adapter == null){
            adapter = new CityBarPersonAdapter(this, fillPersons(persons));
        }
        memberGrid.setAdapter(adapter);
    }

    /**
     * Adds 100 placeholder members, each with the default icon and a nick made of the prefix plus
     * its index; for example, i = 7 gives "王老7". add(i, …) on the initially empty list behaves as
     * an append, but on a list that already held items it would insert ahead of them. Returns the
     * same list it was given.
     */
    private List<Person> fillPersons(List<Person> personList){
        for(int i = 0;i < 100; i++){
            Person person = new Person();
            person.setHeadID(R.mipmap.default_icon);
            person.setNick("王老"+i);
            personList.add(i, person);
        }
        return personList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.city_baritem_back_iv:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            // Switches to the member view: the summary layout goes GONE so it takes no space, and
            // the grid layout becomes VISIBLE. Nothing in this class switches back.
            case R.id.tv_all_number:
                toolbar.setBackgroundColor(Color.parseColor("#25c3f1"));
                titleText.setText("聊天成员(354)");
                titleText.setTextColor(Color.WHITE);

                allPageLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }
}
