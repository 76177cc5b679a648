/*
 * Shows a map of nearby people for one chosen service type and lets the user open their profiles
 * or place an order. Android calls onAttach first, which stores the context; onCreate then reads
 * the saved user key, onCreateView gets the map and wires it through initMap, and
 * onActivityCreated builds two rows of radio buttons. The map calls activate, which starts one
 * high-accuracy location request; a successful result builds nearbyUrl and calls loadNearbyPeople.
 * That method asks the server for people filtered by typeId and turns the reply into MarkerItem
 * objects for the ClusterManager. Picking a group in the upper row rebuilds the lower row of
 * types, and picking a type cancels pending requests, rebuilds the cluster wiring and reloads the
 * markers.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.koushikdutta.ion.Ion;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.WantOrderActivity;
import com.evnerix.togetherlol.activity.publish.MapOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.NearPeopleBean;
import com.evnerix.togetherlol.clusterutil.clustering.Cluster;
import com.evnerix.togetherlol.clusterutil.clustering.ClusterItem;
import com.evnerix.togetherlol.clusterutil.clustering.ClusterManager;
import com.evnerix.togetherlol.event.TypeIdEvent;
import com.evnerix.togetherlol.util.BitmapUtils;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.view.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Is its own location source and location listener, so the map's my-location layer and the AMap
 * location client both report back into this fragment.
 */
public class BuyFragment extends LazyFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,AMapLocationListener, AMap.OnMarkerClickListener, LocationSource {
    private MapView mapView;
    private ImageView pressBuyImg;
    private Context context;
    private AMap aMap;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Sent as the "typeName" extra to WantOrderActivity and MapOrderActivity; replaced by
     * getCategoryName(typeId) whenever a type button is picked.
     */
    private String typeName = "线下K歌";
    /**
     * Holds the URL without serverId, so each load can append the current typeId to a fresh copy;
     * stays null until a successful location result arrives.
     */
    private String nearbyUrl;//附近的人
    /**
     * Replaced by a new instance on every initMap call; loadNearbyPeople and the map listeners
     * always use the latest one.
     */
    private ClusterManager<MarkerItem> clusterManager;
    private List<NearPeopleBean.InfoBean.ListBean> nearPeopleList;
    private ImageView rdIcon;
    private FrameLayout sexFrame;
    private TextView nearPeopleNumText;
    /**
     * Keyed by the item's index in the list handed to buildMarkerItems, so a later load overwrites
     * entries at the same indexes.
     */
    private Map<Integer, MarkerItem> markerItemMap = new HashMap<Integer, MarkerItem>();
    /**
     * Default type used for the first load, before any type button has been picked.
     */
    private int typeId = 1100;
    /**
     * Stays 0 until a group button is checked; copied into each TypeIdEvent.
     */
    private int groupId = 0;
    private int selectedIndex = -1;
    /**
     * Set by loadNearbyPeople and cleared by the first MarkerItem rendered afterwards, so the
     * camera is reset to zoom 14 once per load.
     */
    private boolean requesting = false;
    private boolean isVisible = true;
    private List<Map<Marker,Integer>> userMarkerMaps=new ArrayList<>();
    private RadioGroup publishGroup;
    private RadioGroup typeGroup;
    /**
     * 23 dp turned into pixels once in onCreate and used as the right margin of every radio button
     * in both rows.
     */
    private int itemMarginPx;
    private SharedPreferences preferences;
    /**
     * Read from the "tt" preferences with an empty default and sent as the key parameter of the
     * nearby request.
     */
    private String userKey;

    /**
     * Stores the context here because onCreate and the later views need it before anything else
     * runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having stored context; an empty key still produces a request URL
        // with an empty key value.
        preferences = context.getSharedPreferences("tt",Context.MODE_PRIVATE);
        userKey = preferences.getString("key","");
        itemMarginPx = DensityUtils.dp2px(getActivity(), 23f);
    }

    /**
     * Inflates the layout, hands the map its saved state and wires it to this fragment through
     * initMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_buy, container, false);
        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is called on the next
        // lines.
        mapView.onCreate(savedInstanceState);
        pressBuyImg = (ImageView) rootView.findViewById(R.id.press_buy_img);
        pressBuyImg.setOnClickListener(this);
        publishGroup = (RadioGroup) rootView.findViewById(R.id.rg_publish_group);
        typeGroup = (RadioGroup) rootView.findViewById(R.id.rg_publish_type);
        // initMap runs each time this fragment creates a view, for that view's new map.
        aMap = mapView.getMap();
        aMap.getScalePerPixel();
        initMap();
        return rootView;
    }
    /**
     * Runs after the views exist, so the radio groups found in onCreateView can be filled with
     * buttons here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the getChildAt(0) calls below, since it adds the buttons they read.
        resetState();
        RadioButton firstChild = (RadioButton) publishGroup.getChildAt(0);
        RadioButton firstTypeChild = (RadioButton) typeGroup.getChildAt(0);
        firstChild.setChecked(true);
        firstTypeChild.setChecked(true);
        // Registered only after the first buttons are checked, so the initial selection does not
        // trigger onCheckedChanged and rebuild the type row.
        publishGroup.setOnCheckedChangeListener(this);
    }
    /**
     * Fills the upper row with one button per entry of CATEGORY_NAMES_BRIEF and builds the type
     * row for the first group.
     */
    private void resetState() {
        for (int i = 0; i < AppConstants.CATEGORY_NAMES_BRIEF.length; i++) {
            RadioButton rb = (RadioButton)
                    LayoutInflater.from(context).
                            inflate(R.layout.item_publishmeet_group, null);
            // Each id equals the button's position, which lets onCheckedChanged switch on the id
            // and getChildAt(checkedId) find the same button.
            rb.setId(i);
            rb.setText(AppConstants.CATEGORY_NAMES_BRIEF[i]);
            if (i == 0) {
                rb.setChecked(true);
                rb.setTextColor(Color.parseColor("#0096ff"));
                String[] names = AppConstants.OFFLINE_ENTERTAINMENT_NAMES;
                // Matches case 0 of onCheckedChanged, so the first group shows its types even
                // though no change event has fired.
                initTypeButtons(names);
            }
            publishGroup.addView(rb);
            //动态设置RadioButton的外边距
            LinearLayout.LayoutParams params2 = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Layout params are set after addView so each button gets a right margin inside the
            // row.
            params2.setMargins(0, 0, itemMarginPx, 0);
            rb.setLayoutParams(params2);
        }
    }
    /**
     * Adds one type button per name, checks the first one, and then installs the listener that
     * reloads markers when the type changes.
     */
    private void initTypeButtons(String[] names) {
        for (int i = 0; i < names.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(context).
                    inflate(R.layout.item_publishmeet_type, null);
            // As in resetState, the id equals the position, so getChildAt(checkedId) in the
            // listener returns the clicked button.
            rb.setId(i);
            rb.setText(names[i]);
            typeGroup.addView(rb);
            //动态设置RadioButton的外边距
            LinearLayout.LayoutParams params2 = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params2.setMargins(0, 0,itemMarginPx, 0);
            rb.setLayoutParams(params2);
            // The first button is checked before the listener is attached, so building the row
            // does not by itself start a reload.
            if (i == 0) {
                rb.setTextColor(AppConstants.COLOR_BLUE);
                rb.setChecked(true);
            }
        }
        // On a type change the button text is mapped to a category code, which becomes both typeId
        // and the serverId sent to the server.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                highlightSelected(group, checkedId);
                // A RadioGroup reports -1 when nothing is checked, so the reload only happens for
                // a real selection.
                if (checkedId >= 0) {
                    typeId = AppConstants.getCategoryCode(
                            ((RadioButton) group.getChildAt(checkedId)).getText().toString());
                    TypeIdEvent typeIdEvent = new TypeIdEvent();
                    typeIdEvent.setTypeId(typeId);
                    typeIdEvent.setGroupId(groupId);
                    typeName = AppConstants.getCategoryName(typeId);
                    //停止请求当前的标注点信息
                    HttpClient.getInstance().cancelRequests(getActivity());
                    if (aMap != null) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f));
                        // Creates a fresh ClusterManager and registers it again as the map's
                        // camera and marker listener before the new markers are added.
                        initMap();
                    }
                    // Skipped until a successful location result has stored the base URL; that
                    // later result then loads with the current typeId.
                    if (nearbyUrl != null) {
                        loadNearbyPeople(nearbyUrl, typeId);//请求当前新的标注信息
                    }
                }
            }
        });
    }
    /**
     * Greys out every type button at 12 sp and then marks the checked one blue, locating it by the
     * id-equals-position rule.
     */
    public void highlightSelected(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.
                    getChildAt(i);
            rb.setTextColor(Color.parseColor("#999999"));
            rb.setTextSize(12);
        }
        RadioButton checkedRb = (RadioButton) group.
                getChildAt(checkedId);
        // getChildAt returns null for an index outside the group, such as -1 after the check is
        // cleared, so no button is marked then.
        if (checkedRb != null) {
            checkedRb.setTextColor(AppConstants.COLOR_BLUE);
        }
    }
    /**
     * Handles the upper row: restyles it, removes every type button and rebuilds the type row for
     * the chosen group.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        resetGroupStyle(group, checkedId);
        // Removes child 0 until the row is empty, because each removal moves the remaining
        // children down by one.
        while (typeGroup.getChildCount() > 0) {
            typeGroup.removeView(typeGroup.getChildAt(0));
        }
        // The id is the group's position in CATEGORY_NAMES_BRIEF; for example id 2 sets groupId to
        // CATEGORY_CODES_BRIEF[2] and shows VOICE_GROUP_NAMES. An id outside 0 to 14 leaves
        // groupId unchanged and the type row empty.
        switch (checkedId) {
            case 0: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[0];
                String[] typeNames = AppConstants.OFFLINE_ENTERTAINMENT_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 1: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[1];
                String[] typeNames = AppConstants.OFFLINE_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 2: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[2];
                String[] typeNames = AppConstants.VOICE_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 3: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[3];
                String[] typeNames = AppConstants.ONLINE_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 4: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[4];
                String[] typeNames = AppConstants.VIDEO_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 5: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[5];
                String[] typeNames = AppConstants.PAID_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 6: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[6];
                String[] typeNames = AppConstants.TRAVEL_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 7: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[7];
                String[] typeNames = AppConstants.FORTUNE_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 8: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[8];
                String[] typeNames = AppConstants.OBSERVE_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 9: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[9];
                String[] typeNames = AppConstants.FOREIGN_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 10: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[10];
                String[] typeNames = AppConstants.COUNSEL_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 11: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[11];
                String[] typeNames = AppConstants.DESIGN_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 12: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[12];
                String[] typeNames = AppConstants.BORROW_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 13: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[13];
                String[] typeNames = AppConstants.FITNESS_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
            case 14: {
                groupId = AppConstants.CATEGORY_CODES_BRIEF[14];
                String[] typeNames = AppConstants.PET_GROUP_NAMES;
                initTypeButtons(typeNames);
                break;
            }
        }
    }
    /**
     * Same scheme as highlightSelected but with the upper row's style: dark grey at 14 sp for all,
     * blue for the checked button.
     */
    private void resetGroupStyle(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.
                    getChildAt(i);
            rb.setTextColor(Color.parseColor("#333333"));
            rb.setTextSize(14);
        }
        RadioButton checkedRb = (RadioButton) group.
                getChildAt(checkedId);
        if (checkedRb != null) {
            checkedRb.setTextColor(AppConstants.COLOR_BLUE);
        }
    }
    /**
     * isVisible mirrors the hidden flag; in this file it is only written to the log.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
        } else {
            isVisible = true;
        }
        Log.i("TAG", "doGet111222:isHere " + isVisible);
    }
    /**
     * Sets up the location layer and a new ClusterManager on aMap, which must already be set.
     */
    private void initMap() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Alpha 0 in both colours hides the accuracy circle around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // Everything registered below belongs to this new manager, so the one made by an earlier
        // call no longer gets camera or marker events.
        clusterManager = new ClusterManager<MarkerItem>(context, aMap);
        // With this fragment as the location source, enabling the layer makes the map call
        // activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // The ClusterManager gets camera changes so it can regroup markers when the zoom changes.
        aMap.setOnCameraChangeListener(clusterManager);
        aMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.ClusterClickListener<MarkerItem>() {

            @Override
            public boolean onClusterClick(final Cluster<MarkerItem> cluster) {
                Log.i("", "onClusterClick: " + cluster);
                // The items are copied and turned into JSON on a worker thread, and the activity
                // is also started from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<MarkerItem> mapList = new ArrayList<>();
                        Log.d("tag", "position:" + cluster.getPosition());
                        if (cluster.getItems().size() > 0) {
                            for (MarkerItem item : cluster.getItems()) {
                                mapList.add(item);
                            }
                        }
                        Intent mapIntent = new Intent(context, MapOrderActivity.class);
                        // The list goes across as one JSON string in the "mapListStr" extra,
                        // together with the current typeName.
                        mapIntent.putExtra("mapListStr", new PreferenceListStore().toJson(mapList));
                        mapIntent.putExtra("typeName",typeName);
                        context.startActivity(mapIntent);
                    }
                }).start();
                // Returning true tells the cluster manager the tap was handled here.
                return true;
            }
        });

        // A tap on a single person opens their profile, passing userId as an int extra.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<MarkerItem>() {

            @Override
            public boolean onClusterItemClick(MarkerItem clusterItem) {
                int userId = clusterItem.getUserId();
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
                return true;
            }
        });
    }
    /**
     * Only the press_buy_img button is handled; it opens WantOrderActivity for the current type
     * name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_buy_img:
                startActivity(new Intent(context, WantOrderActivity.class).putExtra("typeName", typeName));
                break;
        }
    }

    /**
     * MapView needs these lifecycle calls passed on to it, here and in onPause,
     * onSaveInstanceState and onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Destroys the map together with the view; the location client is also destroyed and set to
     * null so activate builds a new one for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The URL is rebuilt on every callback, but stored for later type switches only after a
        // successful fix. For example, key abc, longitude 116.4 and latitude 39.9 give
        // "...nearby?key=abc&longitude=116.4&latitude=39.9". serverId is added later.
        double longitude = amapLocation.getLongitude();
        double latitude = amapLocation.getLatitude();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.service.example/dataapi/cg/user/nearby?");
        stringBuffer.append("key=").append(userKey);
        stringBuffer.append("&longitude=").append(longitude);
        stringBuffer.append("&latitude=").append(latitude);
        if (amapLocation.getErrorCode() == 0) {
            nearbyUrl = stringBuffer.toString();
        }
        // When deactivate has already cleared the listener, the URL may still be stored but no
        // markers are loaded.
        if (locationChangedListener != null&&amapLocation!=null) {
            Log.i("TAG", "onLocationChanged: ====");
            // An error code of 0 means the location request succeeded.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                Log.i("TAG", "onLocationChanged: Latitude: "+amapLocation.getLatitude()+"  Longitude: "+amapLocation.getLongitude());
                locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // After the location dot is placed the camera zooms to 13, and the load that
                // follows may change the zoom to 14.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                loadNearbyPeople(nearbyUrl, typeId);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Called by the map once the location layer is enabled; it stores the callback for the blue
     * dot and starts the client if none exists.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // A client already running is reused, so calling this again does not start a second
        // location request.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置单次定位
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // With once-location set, the client delivers a single result to onLocationChanged.
            locationClient.startLocation();
        }
    }

    /**
     * Releases the client and clears the callback, so a later activate starts a new request.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
    /**
     * Clears the current markers and asks the server for people of the given type, putting the
     * result on the map when it arrives.
     */
    public void loadNearbyPeople(String nearbyUrl, int typeId) {
        // Lets the first marker drawn for this load reset the zoom, as seen in
        // getBitmapDescriptor.
        requesting = true;
        clusterManager.clearItems();//清除标注点信息
        // aMap.clear removes every overlay on the map, so markers from the previous type are gone
        // even before the reply arrives.
        aMap.clear();//清除标注点信息
        // Changes only the local parameter, so the stored base URL never collects repeated
        // serverId values; typeId 1100 adds "&serverId=1100".
        nearbyUrl = nearbyUrl+"&serverId=" + typeId;
        Log.i("", "doGet: serverId=" + typeId);
        //发出新的请求去获取标注点信息
        HttpClient.getInstance().request(getActivity(), nearbyUrl, NearPeopleBean.class, new HttpClient.ResponseCallback<NearPeopleBean>() {
            @Override
            public void getBean(NearPeopleBean nearPeopleBean) {
                // A ret of 0 is taken as success; any other value leaves the map empty.
                if (nearPeopleBean.getRet() == 0) {
                    if (nearPeopleBean.getInfo().getList() == null || nearPeopleBean.getInfo().getList().size() == 0) {
                        // With no people found the map just zooms to 14 and no markers are added.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    } else {
                        List<NearPeopleBean.InfoBean.ListBean> list = new ArrayList<NearPeopleBean.InfoBean.ListBean>();
                        list.clear();
                        list.addAll(nearPeopleBean.getInfo().getList());
                        List<MarkerItem> items = buildMarkerItems(list);
                        // The same list is given to addItems and then to setItems.
                        clusterManager.addItems(items);
                        clusterManager.setItems(items);

                    }
                }

            }
        });

    }
    /**
     * Builds one MarkerItem per person, positioned by the bean's latitude and longitude and
     * holding its other fields for the marker and the order screens.
     */
    private List<MarkerItem> buildMarkerItems(List<NearPeopleBean.InfoBean.ListBean> list) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        MarkerItem markerItem;
        List<MarkerItem> items = new ArrayList<MarkerItem>();
        for (int i = 0; i < list.size(); i++) {
            NearPeopleBean.InfoBean.ListBean typeListBean = list.get(i);
            LatLng latLng = new LatLng(typeListBean.getLatitude(), typeListBean.getLongitude());
            // The position is fixed in the constructor; the item's own latitude and longitude
            // fields are not filled here.
            markerItem = new MarkerItem(latLng);
            markerItem.setMarkerIconUrl(typeListBean.getHeadIcon());
            markerItem.setTitle(typeListBean.getNickName());
            markerItem.setUserId(typeListBean.getUserId());
            markerItem.setSex(typeListBean.getSex());
            markerItem.setAge(typeListBean.getAge());
            markerItem.setConsumptionLevel(typeListBean.getConsumptionLevel());
            markerItem.setDistance(typeListBean.getDistance());
            markerItem.setDistanceStatus(typeListBean.getDistanceStatus());
            markerItem.setIsQualification(typeListBean.getIsQualification());
            markerItem.setIsVedio(typeListBean.getIsVedio());
            markerItem.setIsVoice(typeListBean.getIsVoice());
            markerItem.setLastLoginTime(typeListBean.getLastLoginTime());
            markerItem.setLevel(typeListBean.getLevel());
            markerItem.setNickName(typeListBean.getNickName());
            markerItem.setNum(typeListBean.getNum());
            markerItem.setHeadIcon(typeListBean.getHeadIcon());
            markerItem.setPrice(typeListBean.getPrice());
            markerItem.setTypeId(typeListBean.getTypeId());
            items.add(markerItem);
            // Each index from 0 up to the list size minus one is written into markerItemMap.
            markerItemMap.put(i, markerItem);
            builder.include(markerItem.getPosition());
        }
        // Called once after the loop, so any non-empty result sets the zoom to 14.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Looks up the tapped marker in each map of userMarkerMaps and opens the profile of the first
     * match.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean exist = false;
        for (int i = 0; i < userMarkerMaps.size(); i++) {
            Map<Marker, Integer> map = userMarkerMaps.get(i);
            if (map.containsKey(marker)) {
                int userId = userMarkerMaps.get(i).get(marker);
                Intent intent = new Intent(context,PlayerInfoActivity.class);
                intent.putExtra("userId",userId);
                context.startActivity(intent);
                exist = true;
                break;
            }
        }
        // True means a match was found and the tap was handled here; false leaves the tap to the
        // map.
        return exist;
    }

    /**
     * Inner, non-static class, so its icon code can use the fragment's context, resources, aMap
     * and requesting flag.
     */
    public class MarkerItem implements ClusterItem {

        private String distance;
        private int num;
        private String nickName;
        private int age;
        private int consumptionLevel;
        private String level;
        private int price;
        private String headIcon;
        private int typeId;
        private String region;
        private int distanceStatus;
        private int isVedio;
        private int isVoice;
        private int isQualification;
        private long lastLoginTime;
        private double longitude;
        private double latitude;
        private int sex;
        private int userId;

        /**
         * Final, so the marker's place on the map is fixed once built.
         */
        private final LatLng mPosition;
        private String markerIconUrl;
        private int markerIconResource = -1;
        private float markerIconDefault = 0f;
        private String title;
        private String snippet;

        public LatLng getmPosition() {
            return mPosition;
        }

        public int getMarkerIconResource() {
            return markerIconResource;
        }

        public float getMarkerIconDefault() {
            return markerIconDefault;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public void setConsumptionLevel(int consumptionLevel) {
            this.consumptionLevel = consumptionLevel;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getDistanceStatus() {
            return distanceStatus;
        }

        public void setDistanceStatus(int distanceStatus) {
            this.distanceStatus = distanceStatus;
        }

        public int getIsVedio() {
            return isVedio;
        }

        public void setIsVedio(int isVedio) {
            this.isVedio = isVedio;
        }

        public int getIsVoice() {
            return isVoice;
        }

        public void setIsVoice(int isVoice) {
            this.isVoice = isVoice;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public void setIsQualification(int isQualification) {
            this.isQualification = isQualification;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * The only constructor takes the position, so every item has a location before any setter
         * runs.
         */
        public MarkerItem(LatLng latLng) {
            mPosition = latLng;
        }

        //设置标注点用户头像的地址
        public void setMarkerIconUrl(String markerIconUrl) {
            this.markerIconUrl = markerIconUrl;
        }

        public String getMarkerIconUrl() {
            return markerIconUrl;
        }

        public void setMarkerIconResource(int markerIconResource) {
            this.markerIconResource = markerIconResource;
        }

        public void setMarkerIconDefault(float icon) {
            this.markerIconDefault = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }


        /**
         * The ClusterManager uses this position to group items and to place them.
         */
        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        /**
         * Renders the person as a bubble view: gender background, round head icon, turned into a
         * map bitmap.
         */
        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            //设置图标
            View placesLayout = LayoutInflater.from(context).inflate(R.layout.text_bubble, null);
            rdIcon = (ImageView) placesLayout.findViewById(R.id.rd_icon);
            sexFrame = (FrameLayout) placesLayout.findViewById(R.id.fl_sex);
            nearPeopleNumText = (TextView) placesLayout.findViewById(R.id.near_people_num_tv);
            // A sex value of 0 gives the woman shape; any other value gives the man shape.
            sexFrame.setBackgroundResource(sex == 0 ?
                    R.mipmap.map_woman_shape : R.mipmap.map_man_shape);
            Log.i("items", "markerIconUrl2: " + markerIconUrl);
            Bitmap headIconBitmap;
            try {
                // An empty or null URL uses the bundled default icon, so no download is attempted.
                if (TextUtils.isEmpty(markerIconUrl)) {
                    headIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_icon);
                } else {
                    // get() waits until Ion has finished loading the image, so this call blocks
                    // the thread it runs on.
                    headIconBitmap = Ion.with(context).load(markerIconUrl).asBitmap().get();
                    headIconBitmap = BitmapUtils.toRoundBitmap(headIconBitmap, context);
                }
                rdIcon.setImageBitmap(headIconBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The inflated view is drawn into a bitmap, so changes made to it after this line do
            // not show on the marker.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(placesLayout);
            // The first rendered marker after a load also resets the zoom to 14.
            if (requesting) {
                requesting = false;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            }
            return bitmapDescriptor;
        }

        /**
         * Returns the value set from the nickname in buildMarkerItems.
         */
        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSnippet() {
            return snippet;
        }

        /**
         * Shows only the icon URL, which is what the log lines in getBitmapDescriptor print.
         */
        @Override
        public String toString() {
            return "MarkerItem{" +
                    "markerIconUrl='" + markerIconUrl + '\'' +
                    '}';
        }
    }
}
