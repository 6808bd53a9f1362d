/*
 * Lets the user pick a place on an AMap map and hand it back to the calling screen, either from a
 * one-shot device location fix or from a POI chosen in SearchLocalActivity or held by
 * OkMapLoactionHelper. Each source clears the map, draws one azure marker and updates the shared
 * fields poiItem, locationName, latitude, longitude and title. The map drives location through
 * activate/deactivate, and onLocationChanged shuts the client down after the first good fix.
 * Confirming returns result code 8: with a POI, the data goes into OkMapLoactionHelper; without
 * one, it goes as string extras in the result intent.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.st.officecamp.R;
import com.st.officecamp.common.MapLocationHelper;
import com.st.officecamp.common.OkMapLoactionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过定位或关键字搜索POI选择位置。
 */
public class PoiKeywordSearchActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener, LocationSource, AMapLocationListener{

	/**
	 * Made non-editable in setUpMap, so it acts as a button that opens the search screen.
	 */
	private AutoCompleteTextView searchText;// 输入搜索关键字
	/**
	 * Non-null when a POI from the helper or from search is shown; a location fix resets it to
	 * null, so confirming returns raw coordinates instead of the POI.
	 */
	PoiItem poiItem;// poi数据
	private AMap aMap;
	private MapView mapView;
	/**
	 * Kept as strings built by concatenation, e.g. 121.4737 becomes "121.4737"; written by a
	 * location fix, a search result and every getInfoWindow render.
	 */
	String longitude;//经度
	String latitude;//纬度
	String title;
	String locationName;

	Button button;

	String setlatitude;//传入纬度

	String setlongitude;//传入经度

	String setlocationName;//传入地址名称



	private AMapLocationClient mlocationClient;

	private AMapLocationClientOption mLocationOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poikeywordsearch_activity);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用

		// Extras are optional; without them the set* fields stay null.
		if(getIntent().getExtras()!=null){
			Bundle bundle=getIntent().getExtras();
			setlatitude=bundle.getString("latitude");
			setlongitude=bundle.getString("longitude");
			setlocationName=bundle.getString("locationName");
		}

		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guard so the map listeners and location layer are wired only once per activity.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置地图监听及定位样式
	 */
	private void setUpMap() {
		searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
		InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hiding the keyboard and using TYPE_NULL keep the field from taking typed input; a click
		// goes to onClick instead.
		m.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		searchText.setInputType(InputType.TYPE_NULL);
		searchText.setOnClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		button=(Button)findViewById(R.id.ok_location);
		MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);//设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
		// Turning on the location layer with this as LocationSource makes the map call activate,
		// which starts the location client.
		aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		button.setOnClickListener(this);
		// Runs after location is enabled; if the helper already holds a POI, that POI is shown and
		// location is stopped again.
		setLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client while the screen is not visible.
		deactivate();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 定位结果回调函数
	 */

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is null after deactivate, so callbacks that arrive after the first fix or
		// after a pause are ignored.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				locationName=amapLocation.getAddress();
				longitude=amapLocation.getLongitude()+"";
				latitude=amapLocation.getLatitude()+"";
				title=amapLocation.getAoiName();
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				// Clearing first keeps only one marker on the map, the one for the current fix.
				aMap.clear();
				Marker marker=aMap.addMarker(new MarkerOptions().title(amapLocation.getAoiName()).snippet(locationName)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true));
				marker.setPosition(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()));
				marker.showInfoWindow();
				aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
				// A fix replaces any chosen POI, and location stops after this single good result.
				poiItem=null;
				deactivate();
			} else {
				// Failure only shows the error code and info; the fields keep their old values and
				// the client keeps running.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 从列表页面取poiItem设置
	 */
	private void setLocation() {

		// A POI left in the singleton helper, e.g. from a list screen, takes the place of the
		// location fix.
		if(OkMapLoactionHelper.getInstance().getPoiItem()!=null){
			aMap.clear();
			poiItem =OkMapLoactionHelper.getInstance().getPoiItem();
			// Address text is province+city+direction+snippet, e.g. "P"+"C"+""+"S" gives "PCS";
			// the POI title is not included here.
			locationName=poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getDirection()+poiItem.getSnippet();
			List<PoiItem> poiItems=new ArrayList<PoiItem>();
			poiItems.add(poiItem);
			PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
			// Removing before adding keeps the overlay's markers from being drawn twice if it
			// already had any.
			poiOverlay.removeFromMap();
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();
			Marker marker=aMap.addMarker(new MarkerOptions()
					.title(poiItem.getTitle()).snippet(locationName)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true));
			marker.setPosition(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
			marker.showInfoWindow();

			deactivate();
		}

	}


	@Override
	public boolean onMarkerClick(final Marker marker) {
		marker.showInfoWindow();
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	@Override
	public View getInfoWindow(final Marker marker) {
		// Builds a custom window; the snippet shows the shared locationName rather than the
		// marker's own snippet.
		View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(marker.getTitle());
		TextView snippet = (TextView) view.findViewById(R.id.snippet);
		snippet.setText(locationName);
		// Side effect: rendering the window copies the marker's position and title into the fields
		// that the confirm button returns.
		longitude=marker.getPosition().longitude+"";
		latitude=marker.getPosition().latitude+"";
		this.title=marker.getTitle();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyWord:
			// The search screen reports back through MapLocationHelper, so stale results are
			// cleared and this class is registered before it starts.
			MapLocationHelper.getInstance().clear();
			MapLocationHelper.getInstance().setaClass(getClass());
			Intent ine = new Intent(this, SearchLocalActivity.class);
			startActivityForResult(ine, 15);
			break;
		case R.id.ok_location:
			if(poiItem==null){
				// No fix and no POI yet: there is no place to return.
				if(longitude==null){
					Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("longitude",longitude);
				bundle.putString("latitude",latitude);
				// Snippet is the address followed by the place title.
				bundle.putString("snippet",locationName+title);
				intent.putExtras(bundle);

				// False tells the caller to read the intent extras, not the helper's POI fields.
				OkMapLoactionHelper.getInstance().setResultOk(false);

				setResult(8,intent);
				finish();
				return;
			}
			// POI branch: the result goes through the helper, the name adds the title to the
			// address parts, and the intent carries no extras.
			OkMapLoactionHelper.getInstance().setResultId(poiItem.getPoiId());
			OkMapLoactionHelper.getInstance().setResultName(poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getDirection()+poiItem.getSnippet()+poiItem.getTitle());
			OkMapLoactionHelper.getInstance().setPoiItem(poiItem);
			OkMapLoactionHelper.getInstance().setResultOk(true);
			Intent intent=new Intent();
			setResult(8,intent);
			finish();
			break;
		default:
			break;
		}
	}

	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is stored on each call, but a client is created and started only if none
		// exists.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// Nulling the client lets a later activate build a fresh one.
		mlocationClient = null;
	}
	//返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 15:
			// Only request 15 is handled; resultCode is ignored, and success is read from the
			// helper's flag.
			if (MapLocationHelper.getInstance().isResultOk()) {
				MapLocationHelper.getInstance().getResultName();
				MapLocationHelper.getInstance().getResultId();
				poiItem =MapLocationHelper.getInstance().getPoiItem();
				aMap.clear();
				// Copies the POI into the shared fields so confirming returns it, then draws it in
				// the same way as setLocation.
				locationName=poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getDirection()+poiItem.getSnippet();
				latitude=poiItem.getLatLonPoint().getLatitude()+"";
				longitude=poiItem.getLatLonPoint().getLongitude()+"";
				title=poiItem.getTitle();
				List<PoiItem> poiItems=new ArrayList<PoiItem>();
				poiItems.add(poiItem);
				PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
				poiOverlay.removeFromMap();
				poiOverlay.addToMap();
				poiOverlay.zoomToSpan();
				Marker marker=aMap.addMarker(new MarkerOptions()
						.title(poiItem.getTitle()).snippet(locationName)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true));
				marker.setPosition(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
				marker.showInfoWindow();
			}
			break;

		default:
			break;
		}
	}


}
