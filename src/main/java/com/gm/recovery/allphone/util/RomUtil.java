/*
 * Identifies the phone's system ROM by reading vendor-specific system properties through the
 * getprop shell command. If none is set, it checks the build display string and then falls back to
 * the manufacturer name. The first isRomBrand call runs the probes and caches the result in
 * romBrand, and later calls only compare against that cached value. The is... helpers pass a fixed
 * brand name to isRomBrand.
 */
package com.gm.recovery.allphone.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * rom版本工具类，根据rom的系统属性来判定rom版本
 *
 */
public final class RomUtil {

    /**
     * This stays null until the first isRomBrand call and afterwards holds the detected brand for
     * the life of the process.
     */
    public static String romBrand;
    /**
     * This holds the value of the property that matched, or "unknown" when detection fell through
     * to the manufacturer.
     */
    public static String romProperty;

    public static boolean isXiaomi(){
        return isRomBrand("MIUI");
    }

    public static boolean isHuawei(){
        return isRomBrand("EMUI");
    }

    public static boolean isVivo(){
        return isRomBrand("VIVO");
    }

    public static boolean isOppo(){
        return isRomBrand("OPPO");
    }

    public static boolean isRomBrand(String needMatchRomBrand){
        if(romBrand != null){
            return romBrand.equals(needMatchRomBrand);
        }
        //MIUI
        romProperty = getSystemPropertyByShell("ro.miui.ui.version.name");
        if(!TextUtils.isEmpty(romProperty)){
            romBrand = "MIUI";
            return romBrand.equals(needMatchRomBrand);
        }

        //EMUI
        romProperty = getSystemPropertyByShell("ro.build.version.emui");
        if(!TextUtils.isEmpty(romProperty)){
            romBrand = "EMUI";
            return romBrand.equals(needMatchRomBrand);
        }
        //OPPO
        romProperty = getSystemPropertyByShell("ro.build.version.opporom");
        if(!TextUtils.isEmpty(romProperty)){
            romBrand = "OPPO";
            return romBrand.equals(needMatchRomBrand);
        }

        //VIVO
        romProperty = getSystemPropertyByShell("ro.vivo.os.version");
        if(!TextUtils.isEmpty(romProperty)){
            romBrand = "VIVO";
            return romBrand.equals(needMatchRomBrand);
        }
        //SMARTISAN
        romProperty = getSystemPropertyByShell("ro.smartisan.version");
        if(!TextUtils.isEmpty(romProperty)){
            romBrand = "SMARTISAN";
            return romBrand.equals(needMatchRomBrand);
        }

        //FLYME
        romProperty = Build.DISPLAY;
        // Flyme is detected from Build.DISPLAY rather than from a system property.
        if(romProperty.toUpperCase().contains("FLYME")){
            romBrand = "FLYME";
            return romBrand.equals(needMatchRomBrand);
        }

        //奇葩厂商
        romProperty = "unknown";
        // Any other device reports its manufacturer in upper case, so a device whose manufacturer
        // string equals a checked brand still matches here.
        romBrand = Build.MANUFACTURER.toUpperCase();
        return romBrand.equals(needMatchRomBrand);
    }

    public static String getSystemPropertyByShell(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            // Each call starts a child process, and only the first line of its output is read.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            p.destroy();
        } catch (IOException ex) {
            // If the process cannot be started or read, the method returns null, which isRomBrand
            // treats as an unset property.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

}
