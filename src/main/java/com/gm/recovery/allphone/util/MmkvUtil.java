/*
 * Thin wrappers around MMKV key-value storage that use two separate stores. The default store
 * serves set, getString, getBoolean, getBooleanNew and the one-argument getInt and getLong. A
 * store with ID "LOCK", opened in multi-process mode, serves the flag, time and two-argument int
 * and long accessors. A value written through one store is not seen through the other, so
 * getInt(key) and getInt(key, default) can return different values for the same key.
 */
package com.gm.recovery.allphone.util;

import com.tencent.mmkv.MMKV;

public class MmkvUtil {
	/**
	 * The method dispatches on the runtime type of value, and any other type, or null, is not
	 * stored. An int literal arrives boxed as Integer, so set("k", 5) stores an int.
	 */
	public static void set(String key,Object value){
		MMKV mmkv = MMKV.defaultMMKV();
		if(value instanceof Integer){
			mmkv.encode(key,(Integer) value);
		}else if(value instanceof Long){
			mmkv.encode(key,(Long) value);
		}else if(value instanceof Float){
			mmkv.encode(key,(Float) value);
		}else if(value instanceof Double){
			mmkv.encode(key,(Double) value);
		}else if(value instanceof Boolean){
			mmkv.encode(key,(Boolean) value);
		}else if(value instanceof String){
			mmkv.encode(key,(String) value);
		}else if(value instanceof byte[]){
			mmkv.encode(key,(byte[]) value);
		}
	}
	public static int getInt(String key){
		// This reads the default store, and a missing key yields MMKV's default of 0.
		return MMKV.defaultMMKV().decodeInt(key);
	}
	public static long getLong(String key){
		return MMKV.defaultMMKV().decodeLong(key);
	}
	public static boolean getBoolean(String key){
		return MMKV.defaultMMKV().decodeBool(key);
	}
	public static boolean getBooleanNew(String key){
		// Unlike getBoolean, a key that was never written reads as true here.
		return MMKV.defaultMMKV().decodeBool(key, true);
	}

	public static boolean getFaviter() {
		// A missing key reads false, so the flag counts as unset until setFaviter(true) has run.
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.decodeBool("lock_is_init_faviter");
	}

	public static void setFaviter(boolean info){
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.encode("lock_is_init_faviter", info);
	}

    public static boolean getDb() {
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeBool("lock_is_init_db");
    }
	public static void setDb(boolean info){
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.encode("lock_is_init_db", info);
	}

	public static void setTime(long time){
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.encode("atime", time);
	}

	public static long getTime(){
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.decodeLong("atime");
	}

	public static void setVideoTime(long time){
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.encode("showTime", time);
	}

	public static long getVideoTime(){
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE)
				.decodeLong("showTime");
	}

	public static String getString(String key){
		return MMKV.defaultMMKV().decodeString(key);
	}

	public static int getInt(String key, int i) {
		// This reads the "LOCK" store, not the default store that set writes to, and returns i
		// when the key is absent.
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeInt(key,i);
	}

	public static void setInt(String key, int i) {
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(key,i);
	}

	public static long getLong(String key, long i) {
		return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeLong(key,i);
	}

	public static void setLong(String key, long i) {
		MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(key,i);
	}
}
