/*
 * Persists string values per key in encrypted form, either in a named SharedPreferences file or
 * inside a JSON object written to a file under a hidden directory on external storage, and reads
 * them back. Every stored value goes through CipherUtils.encrypt with CipherUtils.getKey() and is
 * read back with CipherUtils.decrypt under the same key source, so both sides must agree on that
 * key. The two file methods lock on the class, so a save's read-modify-write of the JSON cannot
 * interleave with another file read or save in the same process. All four methods swallow any
 * Throwable, so failures appear only as a null return or a save that did not happen.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.blankj.utilcode.util.FileIOUtils;

import common.crypto.CipherUtils;
import common.util.AppContextHolder;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 保存配置信息
 */
public class ConfigStore {

    /**
     * Returns null for a null context, an empty preferences name or key, a missing or empty stored
     * string, or any failure while reading or decrypting; otherwise it returns the decrypted
     * value.
     */
    public static String readPrefValue(Context context, String SP_NAME, String key) {
        if(context == null || AppContextHolder.isEmpty(SP_NAME) || AppContextHolder.isEmpty(key)){
            return null;
        }

        String values = null;
        try{
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences pref   = context.getSharedPreferences(SP_NAME, 0);
            String             result = pref.getString(key, "");
            if(AppContextHolder.isEmpty(result)){
                return null;
            }

            values = CipherUtils.decrypt(CipherUtils.getKey(), result);
        }catch(Throwable localThrowable) {
        }
        return values;
    }

    public static String readFileValue(String FILE_NAME, String key) {
        synchronized (ConfigStore.class) {
            if(AppContextHolder.isEmpty(FILE_NAME) || AppContextHolder.isEmpty(key)) {
                return null;
            }
            try{
                String text = AppContextHolder.readFile(FILE_NAME);
                if( AppContextHolder.isEmpty(text) ){
                    return null;
                }

                JSONObject object = new JSONObject(text);
                // getString throws JSONException when the key is absent; the catch below turns
                // that into a null return.
                String     result = object.getString(key);
                if(AppContextHolder.isEmpty(result)){
                    return null;
                }

                return CipherUtils.decrypt(CipherUtils.getKey(), result);
            }catch(Throwable localThrowable){

            }
            return null;
        }
    }


    /**
     * Encrypts the value and hands a one-entry map to AppContextHolder.savePreferences; nothing is
     * written when the context is null or the name or key is empty.
     */
    public static void savePrefValue(Context context, String SP_NAME, String key, String values)
    {
        if( (AppContextHolder.isEmpty(SP_NAME)) || (AppContextHolder.isEmpty(key)) || (context == null) ){
            return;
        }

        try{
            String value = CipherUtils.encrypt(CipherUtils.getKey(), values);

            HashMap<String, String> map = new HashMap<>();
            map.put(key, value);
            AppContextHolder.savePreferences(context, SP_NAME, map);
        }catch(Throwable localThrowable){

        }
    }

    public static void saveFileValue(String FILE_NAME, String key, String values) {
        synchronized (ConfigStore.class) {
            if(AppContextHolder.isEmpty(FILE_NAME) || AppContextHolder.isEmpty(key)){
                return;
            }
            try{
                // The existing file is loaded first so that keys already stored survive; only the
                // given key is overwritten.
                String     text   = AppContextHolder.readFile(FILE_NAME);
                JSONObject object = new JSONObject();

                if( AppContextHolder.isNotEmpty(text) ){
                    try{
                        object = new JSONObject(text);
                    }catch(Exception localException) {
                        // Unparsable existing content is replaced by an empty object, so earlier
                        // keys in that file are dropped on this save.
                        object = new JSONObject();
                    }
                }

                // The parameter is reused to hold the ciphertext, so the plain value is no longer
                // available past this line.
                values = CipherUtils.encrypt(CipherUtils.getKey(), values);
                object.put(key, values);
                String jsonStr = object.toString();

                try{
                    System.clearProperty(FILE_NAME);
                }catch(Throwable localThrowable1){}

                // If external storage is unavailable the method returns here, and the JSON built
                // above is not written anywhere.
                if( !AppContextHolder.isExternalStorageAvailable() ) {
                    return;
                }

                // The path is relative to the external storage root, so a name of "cfg" resolves
                // to "<root>/.SystemConfig/cfg".
                String externalPath = ".SystemConfig" + File.separator+FILE_NAME;
                try{
                    if( !AppContextHolder.isExternalStorageAvailable() ){
                        return;
                    }

                    File externalSd = new File(Environment.getExternalStorageDirectory(), externalPath);
                    // The old file is removed before writing so the new JSON fully replaces its
                    // content.
                    if(externalSd.exists() && externalSd.isFile()){
                        externalSd.delete();
                    }
                    FileIOUtils.writeFileFromString(externalSd, jsonStr);
                }catch(Exception localException) {
                }

            }catch(Throwable localThrowable){

            }
        }
    }

}
