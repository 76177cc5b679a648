/*
 * Lets the user pick a level, a price and a sex, then returns them to the calling activity as a
 * result. The typeId extra chooses which level and price labels AppConstants supplies. loadLevels
 * and loadPrices must fill their lists before initAdapters hands them to the two grid adapters.
 * Grid taps update the selected value and the adapter's highlighted index, and sex taps restyle
 * the three sex labels. The send label packs sex, level and price into a RESULT_OK intent, while
 * the back image finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.FilterSingleAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleText;
    private ImageView backImage;
    private TextView sendText;
    private GridView levelGrid;
    private GridView priceGrid;
    private TextView sexAllText;
    private TextView sexBoyText;
    private TextView sexGirlText;
    private List<String> levels;
    private List<String> prices;
    private FilterSingleAdapter levelAdapter;
    private FilterSingleAdapter priceAdapter;
    private String selectedLevel = "全部";  //返回给上个界面的等级
    private int selectedPrice = 0;  //返回给上个界面的价格
    /**
     * onClick uses these codes: 2 for the all option, 1 for boy and 0 for girl; 2 is the default.
     */
    private int sex = 2;    //返回给上个界面的性别
    /**
     * Holds -1 when the launching intent carries no typeId extra.
     */
    private int typeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Intent intent = getIntent();
        typeId = intent.getIntExtra("typeId",-1);

        initViews();
        loadLevels(typeId);       //载入等级信息
        loadPrices(typeId);       //载入价格信息
        initAdapters();   //初始化Adapter
        initListeners();
    }

    private void initViews(){
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.filter));
        backImage = (ImageView)findViewById(R.id.iv_back);

        sendText = (TextView)findViewById(R.id.game_send);

        levelGrid = (GridView)findViewById(R.id.game_level);
        priceGrid = (GridView)findViewById(R.id.game_price);

        sexAllText = (TextView)findViewById(R.id.filter_sex_all);
        sexBoyText = (TextView)findViewById(R.id.filter_sex_boy);
        sexGirlText = (TextView)findViewById(R.id.filter_sex_girl);
    }

    private void initAdapters(){
        levelAdapter = new FilterSingleAdapter(this, levels);
        levelGrid.setAdapter(levelAdapter);

        priceAdapter = new FilterSingleAdapter(this, prices);
        priceGrid.setAdapter(priceAdapter);
    }

    private void initListeners(){
        backImage.setOnClickListener(this);
        sexAllText.setOnClickListener(this);
        sexBoyText.setOnClickListener(this);
        sexGirlText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        priceGrid.setOnItemClickListener(this);
        levelGrid.setOnItemClickListener(this);
    }

    public List<String> loadLevels(int typeId){
        levels = new ArrayList<String>();

        // getSubCategories is called once for the bound check and once for each element. The list
        // keeps the array's order, which is also the grid position order that onItemClick relies
        // on.
        for(int i=0;i<AppConstants.getSubCategories(typeId).length;i++){
            levels.add(AppConstants.getSubCategories(typeId)[i]);
        }

        return levels;
    }

    public List<String> loadPrices(int typeId){
        prices = new ArrayList<String>();

        for(int i=0;i<AppConstants.getPriceOptions(typeId).length;i++){
            prices.add(AppConstants.getPriceOptions(typeId)[i]);
        }

        return prices;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()){
            case R.id.game_level:
                // position indexes levels directly because the adapter was built over that same
                // list.
                selectedLevel = levels.get(position);
                levelAdapter.setSelectedIndex(position);
                levelAdapter.notifyDataSetChanged();
                break;
            case R.id.game_price:
                // The "全部" label maps to price 0. Every other price label must be a plain integer
                // string, such as "50" giving 50, or parseInt throws NumberFormatException.
                if("全部".equals(prices.get(position))){
                    selectedPrice = 0;
                }else{
                    selectedPrice = Integer.parseInt(prices.get(position));
                }
                priceAdapter.setSelectedIndex(position);
                priceAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.filter_sex_all:
                // The order of assignment and restyling does not matter here, because
                // resetSexViews only touches views and never the sex field.
                sex = 2;
                resetSexViews();
                sexAllText.setTextColor(Color.parseColor("#ffffff"));
                sexAllText.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.filter_sex_boy:
                resetSexViews();       //先调用此方法，将所有的文字颜色和背景都设置成未选中状态
                sex = 1;
                sexBoyText.setTextColor(Color.parseColor("#ffffff"));
                sexBoyText.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.filter_sex_girl:
                resetSexViews();
                sex = 0;
                sexGirlText.setTextColor(Color.parseColor("#ffffff"));
                sexGirlText.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.game_send://将筛选到的信息传递给上一个界面
                // These extras are what the caller reads back in onActivityResult: sex (int),
                // level (String) and price (int). Unlike the back path, this path plays no exit
                // animation.
                Intent i = new Intent();
                i.putExtra("sex",sex);
                i.putExtra("level",selectedLevel);
                i.putExtra("price",selectedPrice);
                setResult(RESULT_OK,i);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Puts all three sex labels into the unchosen colour and background, so that the caller can
     * then mark exactly one of them as chosen.
     */
    public void resetSexViews(){
        sexAllText.setTextColor(Color.parseColor("#333333"));
        sexBoyText.setTextColor(Color.parseColor("#333333"));
        sexGirlText.setTextColor(Color.parseColor("#333333"));      //将所有的文字颜色和背景设置成未选中状态

        sexAllText.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        sexBoyText.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        sexGirlText.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
    }
}
