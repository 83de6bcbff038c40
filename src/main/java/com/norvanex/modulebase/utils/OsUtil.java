/*
 * Answers questions about the device and the running build. It reads a system property through a
 * getprop child process, probes Build by reflection, checks the brand string, and runs substring
 * tests on this app's package name that tell build variants apart. getLanguage formats the default
 * locale, and a static flag set by setGecko and read by isGecko is shared across the process. Most
 * checks catch exceptions and answer false, null or an empty string instead of throwing.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class OsUtil {
    static boolean isGecko = false;

    // 判断是否是MIUI系统
    public static boolean isMIUI() {
        // TextUtils.isEmpty covers both null, from a failed read or empty output, and a blank
        // first line, so either one means false.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")))
            return true;
        return false;
    }

    // 判断是否是华为手机
    public static boolean isHuaWei() {
        return false;
    }

    // 判断是否是魅族手机
    public static boolean isFlyme() {
        try {
            // getMethod throws when Build has no such method and never returns null, so finding
            // the method is what yields true.
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    // 根据属性名读分版本号
    private static String getSystemProperty(String propName) {
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs the getprop shell command and keeps only its first output line; readLine gives
            // null when the command prints nothing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),
                    1024);
            return input.readLine();
        } catch (final IOException ex) {
            return null;
        } finally {
            // The finally block closes the reader and destroys the child process on both the
            // success path and the failure path.
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static boolean checkIsKito(Context mct) {
        try {
            // Plain substring test on the package name: any package containing the fragment
            // anywhere counts, and a failing call, such as on a null Context, gives false.
            if (mct.getPackageName().contains("kito")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkIsVellanex(Context mct) {
        try {
            if (mct.getPackageName().contains("ResideMenuDemo")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkIsRainsee(Context mct) {
        try {
            if (mct.getPackageName().contains("rainsee")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkIsGoogle(Context mct) {
        try {
            if (mct.getPackageName().contains("com.norvanex.internet")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean checkIsGame(Context mct) {
        try {
            String name = mct.getPackageName();
            if (name.contains("cn.ra2web.norvanex")
                    || name.contains("cn.ra2webne.norvanex")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean checkIsPlay(Context mct) {
        try {
            if (mct.getPackageName().contains("com.vellanex.lineght")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getPackName() {
        return BaseApplication.getAppContext().getPackageName();
    }

    public static String getLanguage() {
        try {
            Locale locale;
            // From API 24 the first entry of the default LocaleList is used, with
            // Locale.getDefault on older releases; the result is language-country, so en and US
            // give en-US, and an empty country leaves a trailing dash as in en-.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                //noinspection deprecation
                locale = Locale.getDefault();
            }
            return locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isGecko() {
        return isGecko;
    }

    public static void setGecko(boolean gecko) {
        OsUtil.isGecko = gecko;
    }


    public static boolean isVivo() {
        try {
            String brand = Build.BRAND;
            // The comparison ignores case because the brand is lowercased first; a null brand
            // returns false.
            if (brand !=null && brand.toLowerCase().equals("vivo")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
