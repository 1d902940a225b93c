/*
 * Shows a Baidu map inside a fragment and keeps a "my location" marker updated from the Baidu
 * location client. initView builds the map, a button that cycles the marker mode and a radio group
 * that switches between the default and a custom marker icon, then starts the location client.
 * Each fix reaches the inner listener, which pushes position and accuracy to the map and, on the
 * first fix only, animates the map to that point. The fragment lifecycle methods forward pause,
 * resume and destroy to the map view and stop location updates.
 */
package com.ixdarel.android.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;

public class LocationDemoFragment extends SubscriberFragment {
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    private BaiduMap mBaiduMap;
    /**
     * Holds the most recent non-null fix passed to the listener.
     */
    private BDLocation mLocation = null;

    private MapView mMapView;
    private RadioGroup.OnCheckedChangeListener radioButtonListener;
    private Button requestLocButton;
    /**
     * Cleared by the first fix, so later fixes update the marker without moving the map again.
     */
    boolean isFirstLoc = true;// 是否首次定位     

    /**
     * Shared by the mode button and the icon radio group so each new configuration keeps the
     * other's setting.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Null means the map's default location icon; the radio group swaps it for a drawable.
     */
    private BitmapDescriptor mCurrentMarker;

    @Override
    protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_map, container, false);
        initView(view);
        return view;
    }

    protected void initView(View view) {

        mMapView = findViewById(view, R.id.baidu_mapview, MapView.class);

        requestLocButton = findViewById(view, R.id.btn_map, Button.class);

        RadioGroup group = findViewById(view, R.id.radioGroup, RadioGroup.class);
        group.setVisibility(View.VISIBLE);

        // Starts in NORMAL to match the button's initial "普通" label.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        requestLocButton.setVisibility(View.VISIBLE);
        requestLocButton.setText("普通");
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves one step through NORMAL to FOLLOWING to COMPASS and back to
                // NORMAL, updating the label and reapplying the configuration with the current
                // marker.
                switch (mCurrentMode) {
                case NORMAL:
                    requestLocButton.setText("跟随");
                    mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                    break;
                case COMPASS:
                    requestLocButton.setText("普通");
                    mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                    break;
                case FOLLOWING:
                    requestLocButton.setText("罗盘");
                    mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                    break;
                default:
                    break;
                }
            }
        };
        requestLocButton.setOnClickListener(btnClickListener);

        radioButtonListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Separate ifs rather than else-if; any other checked id leaves the configuration
                // unchanged.
                if (checkedId == R.id.defaulticon) {
                    // 传入null则，恢复默认图标
                    mCurrentMarker = null;
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
                }
                if (checkedId == R.id.customicon) {
                    // 修改为自定义marker
                    mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_position);
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
                }
            }
        };
        group.setOnCheckedChangeListener(radioButtonListener);

        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // The location layer must be enabled for setMyLocationData in the listener to show a
        // marker.
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests repeated fixes about every 1000 ms instead of a single one.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * The map view needs the host's lifecycle calls forwarded to pause and resume its rendering.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Unregisters the listener before stopping the client and destroying the map, so no fix
     * arrives for a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mMapView.onDestroy();
    }

    /**
     * 定位监听，有更新位置的时候，更新地图上的我的位置，首次定位时移动地图到该位置
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops a null fix and any callback that arrives before the map view exists.
            if (location == null || mMapView == null) {
                return;
            }
            mLocation = location;
            // Accuracy radius and coordinates come from the fix, while the direction is always
            // 100.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Example: the first fix moves the camera to its latitude and longitude; after that,
            // each fix about every second only moves the marker.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

}
