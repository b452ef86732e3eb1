// Stand-in for the Baidu Location SDK (a remote location service with native code that cannot be had here):
// acts as a device whose position comes from system properties (default: Tiananmen, Beijing).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reports one location to the registered listeners, on the main looper, on start() and on each requestLocation().
 * It is built from the system properties yuepai.location.{lat, lng, country, province, city, district, street,
 * describe, where (1 = in China, 0 = abroad), type (the locType: 61 = GPS fix, 62/63/67/167 = failures)}.
 * There are no periodic reports (scan span is kept but not used).
 */
public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private BDLocation last;

    public LocationClient(Context context) {
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fresh report; returns 0 when one is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        report();
        return 0;
    }

    public synchronized BDLocation getLastKnownLocation() {
        return last;
    }

    private void report() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!started) return;
                BDLocation location = readLocation();
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    last = location;
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : targets) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readLocation() {
        BDLocation l = new BDLocation();
        l.locType = Integer.parseInt(setting("type", "61"));
        l.latitude = Double.parseDouble(setting("lat", "39.9087"));
        l.longitude = Double.parseDouble(setting("lng", "116.3975"));
        l.country = setting("country", "中国");
        l.province = setting("province", "北京市");
        l.city = setting("city", "北京市");
        l.district = setting("district", "东城区");
        l.street = setting("street", "东长安街");
        l.locationDescribe = setting("describe", "在天安门附近");
        l.locationWhere = Integer.parseInt(setting("where", "1"));
        l.coorType = option.getCoorType();
        l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return l;
    }

    private static String setting(String name, String fallback) {
        String v = System.getProperty("yuepai.location." + name);
        return v == null || v.trim().isEmpty() ? fallback : v.trim();
    }
}
