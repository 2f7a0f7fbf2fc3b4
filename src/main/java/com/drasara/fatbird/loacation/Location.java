/*
 * Gets a single position fix through the AMap location client in battery-saving mode. On success
 * it uploads the address, coordinates, country, city, client type, language, app version, device
 * brand, model and OS release to the user-information endpoint. The constructor builds and
 * configures the client, startLocation asks for the fix, and the listener sends the map through
 * NetRequest with this object as the response handler, then destroys the client. Because of that,
 * a later startLocation first rebuilds the client through init. setData gets the server result and
 * only logs it.
 */
package com.drasara.fatbird.loacation;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.entity.UserInforAttach;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.util.HashMap;

public class Location implements NetResponseImpl {

      private static final String TAG = "Location";
      private Context context;
    public Location(Context context) {
        this.context=context;
        init();
    }


    /**
     * Set to null after each delivered result, and startLocation creates it again when it is null.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a good fix. Any other code is only logged, and nothing is
                // uploaded.
                if (amapLocation.getErrorCode() == 0) {
                    // Numbers are turned into strings by adding "", so a latitude of 31.2 becomes
                    // "31.2".
                    HashMap<String,String> hashMap=new HashMap<String, String>();
                    hashMap.put("language",AppUtil.getLanguage2(context)+"");
                    hashMap.put(UserInforAttach.LOCATION,amapLocation.getAddress());
                    hashMap.put(UserInforAttach.LATITUDE,amapLocation.getLatitude()+"");
                    hashMap.put(UserInforAttach.LONGITUDE,amapLocation.getLongitude()+"");
                    hashMap.put(UserInforAttach.CLIENTTYPE,UserInforAttach.clientType+"");
                    hashMap.put(UserInforAttach.COUNTRY,amapLocation.getCountry());
                    hashMap.put(UserInforAttach.CITY,amapLocation.getCity());
                    hashMap.put(UserInforAttach.APPVERSIONS,UserInforAttach.getAppversions(context));
                    hashMap.put(UserInforAttach.PHONEBRANDS,Build.BRAND);
                    hashMap.put(UserInforAttach.PHONEMODEL,Build.MODEL);
                    hashMap.put(UserInforAttach.SYSTEMVERSION,Build.VERSION.RELEASE);
                    // Posts the map with String as the expected result type, and the reply comes
                    // back to setData or setDataCatch on this Location.
                    new NetRequest(context,Location.this).request(Constants.UrlPost.URL_USERINFOR_ATTACH,
                            String.class,hashMap,false,null);
                    Log.i(TAG, amapLocation.getAddress());
                } else {
                    Log.e(TAG, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
            // Once-location delivers a single result, so the client is released here.
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
                mLocationClient = null;
            }
        }
    };


    public void startLocation() {

        // This check is needed because the listener destroys the client and sets it to null after
        // every result. Without it, a second call would call startLocation on null.
        if (mLocationClient == null) {
            init();
        }
        mLocationClient.startLocation();

    }

    private void init() {
        // Builds the client from the application context, not from the context given to the
        // constructor.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 定位只定一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }


    @Override
    public void setData(ResultData data) {
        Log.i(TAG,"位置信息上传"+data.getRecode());
        // A recode of 1 counts as success, and any other value is only written by the log line
        // above.
        if(data.getRecode()==1){
            Log.i(TAG,"位置信息上传成功");
        }
    }

    /**
     * Failed uploads are dropped here, with no log and no retry.
     */
    @Override
    public void setDataCatch(ResultData data) {

    }
}
