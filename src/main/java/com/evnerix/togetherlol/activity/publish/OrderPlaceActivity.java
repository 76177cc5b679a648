/*
 * Lets the user pick an order location on an AMap map and returns it to the caller. In onStart the
 * map is fetched once and given this activity as its location source; the map then calls activate,
 * which starts a one-shot, high-accuracy location client whose fix moves the camera, stores the
 * point and drops a custom marker. Searches start from Enter in the search field or from the
 * search icon, and each needs that marker: it queries POIs by keyword within 50 km of the marker.
 * A matching reply refills the list shared with the adapter and draws the results on the map.
 * Tapping a row sends back that row's title and snippet and finishes.
 */
package com.evnerix.togetherlol.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.PoiPlaceAdapter;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单显示地点的界面：最基础的定位小蓝点的实现
 */
public class OrderPlaceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, PoiSearch.OnPoiSearchListener{
	private PoiSearch.SearchBound bound;
	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView ivSearch;
	private EditText searchEdit;
	private MapView mapView;
	private ListView poiListView;
	private ListView mapLV;
	private AMap aMap;// 地图控制器对象
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged acts on a fix only while this
	 * is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;//定位监听器对象

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	private MarkerOptions markerOption;
	/**
	 * Last located point; it is also used to re-center the camera on later location callbacks.
	 */
	private LatLng latLng;
	/**
	 * Marker placed at the most recent fix; searchPoi centers its search circle on its position
	 * and refuses to search while it is null.
	 */
	private Marker marker;
	private SharedPreferences prefs;
	private  String key;

	private PoiPlaceAdapter poiAdapter;
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private LatLonPoint lp;// 当前定位点
	/**
	 * The adapter holds this same list instance, so results are copied into it with clear/addAll
	 * instead of replacing the field.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据
	/**
	 * Nothing in this class changes it, so every query asks for the first page.
	 */
	private int pageNum = 0; // 页码，从0开始
	private String mykeyword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_place);
		prefs = this.getSharedPreferences("tt",Context.MODE_PRIVATE);
		findViews();
		setupTitleAndList();
		initAdapter();
		setListeners();
		// Forwards the saved state to the MapView; the other lifecycle overrides below forward
		// their matching calls the same way.
		mapView.onCreate(savedInstanceState);
	}
	//输入法监听器
	View.OnKeyListener keyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only Enter is consumed (true); every other key returns false so normal typing still
			// reaches the EditText.
			boolean flag = false;
			//监听回车键
			if(keyCode == KeyEvent.KEYCODE_ENTER) {
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
				}
				searchPoi();
				flag = true;
			}
			return flag;
		}
	};
	private void findViews() {
		key = prefs.getString("key","");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivSearch = (ImageView) findViewById(R.id.iv_place_search);
		searchEdit = (EditText)findViewById(R.id.et_place_search);
		mapView = (MapView) findViewById(R.id.map_place);
		poiListView = (ListView) findViewById(R.id.map_place_lv);
		// Both list fields are looked up by the same id, so they refer to one ListView.
		mapLV = (ListView) findViewById(R.id.map_place_lv);
	}

	private void setupTitleAndList() {
		tvTitle.setText("地点");
		// The list stays hidden until a search returns at least one POI.
		poiListView.setVisibility(View.INVISIBLE);
	}

	private void initAdapter() {
		poiAdapter = new PoiPlaceAdapter(OrderPlaceActivity.this,poiItems);
		mapLV.setAdapter(poiAdapter);
	}

	private void setListeners() {
		searchEdit.setOnKeyListener(keyListener);
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		mapLV.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps map setup to one run, since onStart runs again each time the
		// activity returns to the foreground.
		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		aMap.setOnMarkerClickListener(this);//设置地点标记的单击监听器
		aMap.setLocationSource(this);

		//实例化 UiSettings 类对象,设置 locationButton 是否可见.
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
		// Enabling the location layer makes the map call activate on this LocationSource, which is
		// what starts positioning.
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
	}

	// 在定位点添加自定义图标的标记
	private void addMarker(LatLng latLng) {
		// Each call adds a new marker and moves the field to it; older markers stay on the map
		// until aMap.clear in onPoiSearched.
		Marker locationMarker = aMap.addMarker(new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),R.mipmap.place_img)))
						.draggable(true)
		);
		marker=locationMarker;
		marker.showInfoWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Keeps the soft keyboard shown each time the screen resumes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client is null if activate never ran or deactivate already released it.
		if(null!=locationClient){
			locationClient.onDestroy();
		}
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.i("TAG", "onLocationChanged: longitude  "+amapLocation.getLongitude()+"latitude  "+amapLocation.getLatitude());

		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				// The search point is created on the first fix and updated in place afterwards.
				if (lp == null) {
					lp = new LatLonPoint(amapLocation.getLatitude(),
							amapLocation.getLongitude());
				} else {
					lp.setLatitude(amapLocation.getLatitude());
					lp.setLongitude(amapLocation.getLongitude());
				}
				latLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				// Passing the fix to the map's listener is what draws the blue location dot.
				mListener.onLocationChanged(amapLocation);
				//设置放大级别
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				addMarker(latLng);
			}
			// This runs even when the current fix has a non-zero error code, re-centering on the
			// last good point at zoom level 14.
			if (latLng != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));
			}
		} else {
			String err = "定位失败," + amapLocation.getErrorCode() + ": "
					+ amapLocation.getErrorInfo();
			Log.e("AmapErr",err);
		}
	}

	/**
	 * 定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A client is built only when none exists; with setOnceLocation(true) it delivers a single
		// fix per activation.
		if (locationClient == null) {
			//初始化定位客户端
			locationClient = new AMapLocationClient(this);
			//初始化定位客户端设置
			locationOption = new AMapLocationClientOption();
			//设置定位监听
			locationClient.setLocationListener(this);
			//为只定位一次
			locationOption.setOnceLocation(true);
			// 设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			locationClient.setLocationOption(locationOption);
			//启动定位
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Nulling the client lets a later activate build a fresh one.
		locationClient = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  //列表点击监听器
		Intent data = new Intent();
		// The position indexes poiItems directly because the adapter displays that same list; the
		// extra joins title and snippet with two spaces.
		data.putExtra("address",poiItems.get(position).getTitle()+"  "+poiItems.get(position).getSnippet());
		setResult(RESULT_OK,data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back :
				finish();
				ActivityTransition.playExitAnimation(this);
				break;
			case R.id.iv_place_search:
				searchPoi();
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the click to the map's default handling.
		return false;
	}
	protected void searchPoi(){
		// The marker exists only after a successful location fix.
		if (marker==null) {
			ToastUtil.show(this,"定位未开启");
			return;
		}
		mykeyword=searchEdit.getText().toString();
		// Only an exactly empty string is rejected; a keyword of spaces still goes to the search.
		if("".equals(mykeyword)){
			ToastUtil.show(this,"请输入搜索关键字");
			return;
		}else{

			// A new Query object is made per search so onPoiSearched can tell the latest reply
			// from older ones by equality.
			query = new PoiSearch.Query(mykeyword, "", "");
			query.setPageSize(40);// 设置每页最多返回多少条poiitem
			query.setPageNum(pageNum);// 设置查询的页码
			query.setCityLimit(true);
			poiSearch = new PoiSearch(this, query);

			// The search area is a circle centered on the marker with a radius of 50000 meters.
			PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude),50000);//以标记点为圆心，半径50000米的圆形范围
			poiSearch.setBound(bound);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
		}



	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Any rcode other than 1000 ends in a toast.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Replies to earlier queries are ignored, since query is replaced on every search.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// 取得poiitem数据
					List<PoiItem> poiItems = poiResult.getPois();
					poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						poiListView.setVisibility(View.VISIBLE);
						this.poiItems.clear();
						this.poiItems.addAll(poiItems);
						poiAdapter.notifyDataSetChanged();
						// Clearing removes every overlay, including the location marker; the
						// marker field is not reset, so later searches still read its position.
						aMap.clear();
						// 在地图上显示搜索到的POI标记
						PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						// Moves the camera so every returned POI is in view.
						poiOverlay.zoomToSpan();
					} else {
						ToastUtil.show(this,"搜索不到您要找的位置");
					}
				}
			} else {
				ToastUtil.show(this,"没结果2  result");
			}
		} else
			ToastUtil.show(this,"没结果3  rCode");
	}
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {}
}
