/*
 * Static getters and setters over the app's default SharedPreferences, so every method reads and
 * writes the same store. Some keys are literal strings and others are looked up from string
 * resources. Each getter supplies its own default when a key is absent. The setters use apply,
 * which updates the in-memory values at once and writes them to disk in the background.
 */
package com.dralelia.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.smoothie.pro.R;

public class AppPreferences {
    public static ImageFormat getImageFormat(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no file_format value has been stored, the name "JPEG" is passed to
        // ImageFormat.fromName.
        String formatName = preferences.getString(context.getResources().getString(R.string.file_format), "JPEG");
        ImageFormat format = ImageFormat.fromName(formatName);

        Logger.log("Preferences", "Returning " + format.getName());
        return format;
    }

    public static void setLicenseGranted(Context context, boolean newValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("license granted", newValue);
        editor.apply();
    }

    public static boolean isToolActivityShown(Activity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the tool activity counts as shown until the preference is stored as
        // false.
        return preferences.getBoolean(context.getResources().getString(R.string.show_tool_activity), true);
    }

    public static void setRateUsShown(Context context, boolean newValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_rate_us", newValue);
        editor.apply();
    }

    public static boolean isStatusBarShown(Activity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the tool activity flag, this flag defaults to false when it has never been set.
        return preferences.getBoolean(context.getResources().getString(R.string.show_statusbar), false);
    }

    public static boolean isLicenseGranted(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a fresh install reports the license as granted until
        // setLicenseGranted stores false.
        return preferences.getBoolean("license granted", true);
    }

    public static int getImageSizeLimit(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The limit is stored as a String, default "6". A non-numeric value makes parseInt
        // throw NumberFormatException.
        String value = preferences.getString("image_size", "6");
        Logger.log("Preferences", "Size limit" + value);
        return Integer.parseInt(value);
    }

    public static int getLaunchNumber(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key has never been written.
        return preferences.getInt("launchNumber", 0);
    }

    public static void incrementLaunchNumber(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the stored count through getLaunchNumber and writes it back plus one, so the first
        // call ever stores 1.
        int current = getLaunchNumber(context);
        editor.putInt("launchNumber", current + 1);
        editor.apply();
    }

    public static boolean isRateUsShown(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true and turns false once setRateUsShown stores false, which both the rate
        // button and the never button of the rate dialog do.
        return preferences.getBoolean("show_rate_us", true);
    }

}
