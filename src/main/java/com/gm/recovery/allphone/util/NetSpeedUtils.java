/*
 * Reads traffic counters and Wi-Fi link details from the Android framework and formats them as
 * short strings. getNetSpeed keeps the previous sample in two static fields, so each call reports
 * the rate since the call before it. The Wi-Fi helpers query WifiManager afresh on every call.
 */
package com.gm.recovery.allphone.util;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetSpeedUtils {

	/**
	 * These two fields hold the previous sample shared by all callers of getNetSpeed, and both
	 * start at 0.
	 */
	public static long lastTotalRxBytes = 0;
    public static long lastTimeStamp = 0;

    /**
     * xxkb/s
     */
    public static String getNetSpeed(int uid) {
        long totalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        // The rate is the KB received since the last sample, times 1000, over the elapsed
        // milliseconds: 300 KB over 1500 ms gives 300 * 1000 / 1500 = 200. Integer division drops
        // any fraction.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;
        return String.valueOf(speed) + " kb/s";
    }
    
    public static int getWifiRssi(Context context){
    	 WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
         WifiInfo wifiinfo = wifi_service.getConnectionInfo();  
         int Rssi = wifiinfo.getRssi();
         return Rssi;
    }
    
	public static String getWifiStrength(Context context) {
		String strength = "";
		int Rssi = getWifiRssi(context);
		// Bands are checked from strongest down, and an RSSI of 0 or above matches none, so the
		// result stays empty.
		if (Rssi >= -50 && Rssi < 0) {// 最强
			strength = "\u5f3a";
		} else if (Rssi >= -70 && Rssi < -50) {// 较强
			strength = "\u8f83\u5f3a";
		} else if (Rssi >= -100 && Rssi < -70) {// 较弱
			strength = "\u8f83\u5f31";
		} else if (Rssi < -100) {// 微弱
			strength = "\u5f31";
		}
		return strength;
	}

	public static String getSP(Context context) {
		WifiManager wifi_service = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		// calculateSignalLevel maps the RSSI onto five levels, 0 to 4, and WifiInfo reports link
		// speed in Mbps.
		int level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
		int linkSpeed = wifiinfo.getLinkSpeed();
		return level + "\u901f\u5ea6" + linkSpeed;
	}

	public static String getWifiSSID(Context context) {
		WifiManager wifi_service = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if(wifi_service.isWifiEnabled()){
			String ssid = wifi_service.getConnectionInfo().getSSID();
			// The framework can return the SSID wrapped in double quotes, and stripping them gives
			// the bare name. When Wi-Fi is off the method returns an empty string.
			return ssid.replaceAll("\"", "");
		}
		return "";
	}

    /**
     * 获取开机以来设备接收的总流量(KB)，该uid不支持统计时返回0
     */
    public static long getTotalRxBytes(int uid) {
        // Only the uid's support is checked. The value returned is the device-wide received byte
        // count divided by 1024 with integer division, so 2048 bytes gives 2.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ?
                0 : (TrafficStats.getTotalRxBytes() / 1024);
    }
}
