/*
 * Shows a searchable, alphabetically indexed list of cities and uploads the one the user picks.
 * onCreate parses a province/city XML asset into provinceCityMap, flattens and sorts it into
 * allCities, then binds the views and listeners. The list, the letter bar and the search box all
 * end in submitCity, which posts the city on a background thread. Only a response with ret 0
 * returns the city to the caller under "currentCity" and closes the page. Once the user types in
 * the search box, item clicks are read from filteredCities instead of allCities.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.CityAdapter;
import com.evnerix.togetherlol.bean.CityBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.ProvinceBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.AreaXmlHandler;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PinyinUtil;
import com.evnerix.togetherlol.view.LocationListView;
import com.evnerix.togetherlol.view.QuickIndexBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

// LocationActivity.java - 城市选择页面活动
public class LocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, QuickIndexBar.OnLetterUpdateListener {
    /**
     * Every parsed city, sorted; the unfiltered list shows it below a header row, so list
     * positions are one higher than indices here.
     */
    private List<CityBean> allCities = new ArrayList<CityBean>();
    /**
     * Read from the launching intent and shown by the list view as the current city.
     */
    private String region;
    private ImageView backButton;
    private TextView titleView;
    private LocationListView cityListView;
    private QuickIndexBar quickIndexBar;
    private TextView centerTextView;
    private EditText searchEdit;
    private View placeholderView;
    /**
     * Province name to its city names with the administrative suffix stripped; filled by
     * loadProvinceData and read by populateAllCities.
     */
    protected Map<String, String[]> provinceCityMap = new HashMap<String, String[]>();
    /**
     * Reassigned once per province while parsing, so afterwards it holds only the last province's
     * cities.
     */
    protected String[] cityNames;
    protected String[] provinceNames;
    protected String defaultProvince;
    /**
     * Rebuilt on every search keystroke; the search item-click listener indexes it directly
     * because the search adapter has no header.
     */
    private List<CityBean> filteredCities;
    private String selectedCity = "上海";
    private LinearLayout searchLayout, searchLayout2;
    /**
     * Holds the parameters of the most recent upload.
     */
    Map<String, String> requestParams;
    private List<ProvinceBean> provinces = null;
    protected String defaultCity;
    /**
     * Session key from the "tt" preferences, null when absent; sent as the "key" parameter of the
     * upload.
     */
    private String userKey;
    private static final int REQUEST_CODE = 100;
    private Intent resultIntent;
    private int pendingState;
    private SharedPreferences preferences;

    /**
     * Drops the whole inserted text and shows a toast when any character matches; returning null
     * keeps the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        // Covers two surrogate-pair blocks plus a BMP symbol range, so most emoji are caught
        // whether they take one or two chars.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // The matcher scans the whole source sequence, not only the start..end slice, so a
            // pasted string with one emoji is rejected entirely.
            Matcher emojiMatcher = emoji.matcher(charSequence);
            if (emojiMatcher.find()) {
                Toast.makeText(LocationActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    String cityUpdateUrl = "https://api.sample-host.example/dataapi/personal/user/xg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Same preference file and key that other screens read for the session key.
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = preferences.getString("key", null);
        region = getIntent().getStringExtra("region");

        // Order matters: the map must be filled before it is flattened, and allCities must be
        // filled before initListeners hands it to the adapter.
        loadProvinceData();
        populateAllCities(allCities);
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        cityListView = (LocationListView) findViewById(R.id.lv_location);
        centerTextView = (TextView) findViewById(R.id.tv_center);
        searchLayout = (LinearLayout) findViewById(R.id.ll_find);
        searchLayout2 = (LinearLayout) findViewById(R.id.ll_find2);
        searchEdit = (EditText) findViewById(R.id.et_find);
        // Both filters at once, a second setFilters call would replace the first
        searchEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});
        quickIndexBar = (QuickIndexBar) findViewById(R.id.bar);

        titleView.setText("城市");
        // region may be null if the caller did not pass the extra.
        cityListView.setCurrentCity(region);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
        quickIndexBar.setOnLetterUpdateListener(this);
        // The adapter shares the allCities list itself, so it must be populated before this point.
        cityListView.setAdapter(new CityAdapter(allCities, this));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String keyword = searchEdit.getText().toString().trim();
                filterCities(keyword);
                // The header is removed so that position 0 is the first filtered city and
                // positions match filteredCities indices.
                cityListView.removeHeader();
                cityListView.setAdapter(new CityAdapter(filteredCities, LocationActivity.this));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces the activity's own item listener for the rest of the page's life, even
                // if the search text is later cleared.
                cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        selectedCity = filteredCities.get(position).getCity();
                        System.out.println(selectedCity);
                        resultIntent = new Intent();
                        resultIntent.putExtra("currentCity", selectedCity);
                        submitCity(selectedCity, resultIntent);
                    }
                });
            }
        });
    }

    /**
     * A city matches when its PinyinUtil pinyin contains the keyword case-insensitively, or its
     * Chinese name contains the keyword. An empty keyword matches every city, because contains("")
     * is true. Cities with a null name are skipped.
     */
    private List filterCities(String keyword) {
        filteredCities = new ArrayList<CityBean>();
        for (CityBean city : allCities) {
            if (city.getCity() != null) {
                String cityPinyin = PinyinUtil.getPinyin(city.getCity());
                if ((cityPinyin.toLowerCase().contains(keyword.toLowerCase()) || city.getCity().contains(keyword)) && !filteredCities.contains(city.getCity())) {
                    filteredCities.add(city);
                }
            }
        }
        return filteredCities;
    }

    @Override
    public void onClick(View view) {
        // Tapping the search bar swaps the placeholder layout for the real input layout.
        switch (view.getId()) {
            case R.id.ll_find:
                searchLayout.setVisibility(View.GONE);
                searchLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the header row, so it is ignored; position 3 maps to allCities index 2.
        if ((position - 1) >= 0) {
            selectedCity = allCities.get(position - 1).getCity();
            Log.i("", "onItemClick: currentcity: " + selectedCity);
            resultIntent = new Intent();
            resultIntent.putExtra("currentCity", selectedCity);
            submitCity(selectedCity, resultIntent);
        }
    }

    /**
     * For the hot-cities entry, jumps to the top. Otherwise it selects the first city whose pinyin
     * starts with the letter, adding 1 to step over the header. A letter with no cities leaves the
     * list where it is.
     */
    @Override
    public void onLetterUpdate(String letter) {
        for (int i = 0; i < allCities.size(); i++) {
            if ("热门".equals(letter)) {
                cityListView.setSelection(0);
            } else {
                String cityLetter = PinyinUtil.getPinyin(allCities.get(i).getCity()).charAt(0) + "";
                if (TextUtils.equals(letter, cityLetter)) {
                    cityListView.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * The network call runs off the main thread, and UI work is posted back with runOnUiThread. A
     * null response shows an upload-failed toast. ret 0 sets RESULT_OK with the given intent,
     * finishes and plays the exit animation. Any other ret leaves the page open with no message.
     */
    public void submitCity(String city, final Intent intent) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("key", userKey);
        params.put("region", city);
        requestParams = params;

        new Thread(new Runnable() {
            public void run() {
                AttentionBean updateModel = HttpClient.getInstance().post(cityUpdateUrl, params, AttentionBean.class);
                if (updateModel == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(LocationActivity.this, "城市上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (updateModel.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setResult(RESULT_OK, intent);
                            finish();
                            ActivityTransition.playExitAnimation(LocationActivity.this);
                        }
                    });
                }
            }
        }).start();
    }

    private Handler handler = new Handler();

    /**
     * Shows the text in the centre overlay for 2 seconds. Removing all pending callbacks first
     * restarts the timer, so a second call 1.5 s after the first keeps the text up until 2 s after
     * the second call.
     */
    protected void showCenterToast(String text) {
        centerTextView.setText(text);
        centerTextView.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerTextView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Parses the asset with AreaXmlHandler into ProvinceBean objects. defaultProvince and
     * defaultCity come from the first province and its first city. Any exception, including a null
     * province list reaching size(), is caught and printed, leaving the map with only the
     * provinces finished so far.
     */
    private void loadProvinceData() {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            AreaXmlHandler xmlHandler = new AreaXmlHandler();
            saxParser.parse(inputStream, xmlHandler);
            inputStream.close();
            provinces = xmlHandler.getProvinces();

            if (provinces != null && !provinces.isEmpty()) {
                defaultProvince = provinces.get(0).getName();
                List<CityBean> cityList = provinces.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    defaultCity = cityList.get(0).getCity();
                    // Only the first matching suffix in this order is handled, and replace removes
                    // every occurrence of it: a name ending in 市 loses all its 市 characters.
                    if (defaultCity.contains("市")) {
                        defaultCity = defaultCity.replace("市", "");
                    } else if (defaultCity.contains("地区")) {
                        defaultCity = defaultCity.replace("地区", "");
                    } else if (defaultCity.contains("自治区")) {
                        defaultCity = defaultCity.replace("自治区", "");
                    } else if (defaultCity.contains("自治州")) {
                        defaultCity = defaultCity.replace("自治州", "");
                    }
                }
            }

            provinceNames = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames[i] = provinces.get(i).getName();
                List<CityBean> cityList = provinces.get(i).getCityList();
                cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getCity();
                    if (cityNames[j].contains("市")) {
                        cityNames[j] = cityNames[j].replace("市", "");
                    } else if (cityNames[j].contains("地区")) {
                        cityNames[j] = cityNames[j].replace("地区", "");
                    } else if (cityNames[j].contains("自治区")) {
                        cityNames[j] = cityNames[j].replace("自治区", "");
                    } else if (cityNames[j].contains("自治州")) {
                        cityNames[j] = cityNames[j].replace("自治州", "");
                    }
                }
                provinceCityMap.put(provinces.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one CityBean per city name in the map, then sorts by CityBean's natural ordering, so
     * the HashMap's arbitrary order does not reach the list.
     */
    private void populateAllCities(List<CityBean> list) {
        for (Map.Entry<String, String[]> entry : provinceCityMap.entrySet()) {
            String[] cityNames = entry.getValue();
            for (int i = 0; i < cityNames.length; i++) {
                list.add(new CityBean(cityNames[i]));
            }
        }
        Collections.sort(list);
    }
}
