/*
 * Static helpers shared across the app: public static service addresses and flags, reading the
 * wifi hardware address, appending text to a per-day log file on external storage, and handing a
 * report with attachments to a mail app through a chooser. Both address readers use awaitWifi when
 * wifi is off, then switch it off again. A path returned by Log can be passed in the files list of
 * sendReport.
 */
package com.application.bmc.shamcopharma.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtraClass {

    /**
     * Overwritten on every sendReport call with the MyPREFERENCES store, so it stays null until
     * sendReport has run at least once.
     */
    static SharedPreferences sharedpreferences;
    /**
     * Preferences file name; sendReport reads the MobileNumber entry from it.
     */
    public static String MyPREFERENCES = "appsetForShamcoPharma" ;


    public static boolean isOk = false;
    public static String url = "http://203.0.113.10/Shamco_MobileService/";

    public static String urlCall = "http://203.0.113.10/ShamcoCRM/webservice/";
    public static String urlCallForFileLoading = "http://203.0.113.10/ShamcoCRM/";


    public static String URL = "http://203.0.113.10/ShamcoCRM/webservice/app_login.asmx?Wsdl";
    public static String WeatherApiUrl = "http://api.worldweatheronline.com/premium/v1/";
    public static boolean isSingle = false;
    public static boolean isplanned = false;


//*********************** Mac address function******************************************
    public static String UDIDMacAddress(Activity activity) {
        String Mac_address = null;
        // WifiManager is Called
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        if (wifi.isWifiEnabled()) {
            // the device Mac Address is Stored in Mac_address string
            Mac_address = wifi.getConnectionInfo().getMacAddress();
        } else {
            // Wifi is off: turn it on briefly to read the address
            wifi.setWifiEnabled(true);
            // Waits for the adapter to report enabled; if it never does, the read below still runs
            // and wifi is switched off again.
            awaitWifi(wifi);
            Mac_address = wifi.getConnectionInfo().getMacAddress();
            wifi.setWifiEnabled(false);
        }

        return Mac_address;
    }

    public static String UDIDMacAddress(Context context) {
        String Mac_address = null;
        //WifiManager is Called
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifi.isWifiEnabled()) {
            // the device Mac Address is Stored in Mac_address string
            Mac_address = wifi.getConnectionInfo().getMacAddress();
        } else {
            // Wifi is off: turn it on briefly to read the address
            wifi.setWifiEnabled(true);
            awaitWifi(wifi);
            Mac_address = wifi.getConnectionInfo().getMacAddress();
            wifi.setWifiEnabled(false);
        }

        return Mac_address;
    }

    private static void awaitWifi(WifiManager wifi) {
        // Polls at most 50 times with 100 ms sleeps, so the wait is capped at 5 seconds and ends
        // early once wifi reports enabled; it blocks the calling thread.
        for (int i = 0; i < 50 && !wifi.isWifiEnabled(); i++) {
            SystemClock.sleep(100);
        }
    }

    public static String Log(String text) {
        File logDir = new File(Environment.getExternalStorageDirectory() + "/ShamcoLogs");
        // Returns null only when the directory is missing and cannot be created, which is distinct
        // from the empty string returned on a write failure.
        if (!logDir.exists() && !logDir.mkdirs()) {
            return null;
        }

        SimpleDateFormat timeStamp = new SimpleDateFormat("ddMMyyyy");

        // Day, month and year digits give one file per calendar day, and the append flag on the
        // writer makes every call on the same day add to that file.
        String fileName = "Logs_" + timeStamp.format(new Date()) + ".log";
        File logFile = new File(logDir.getPath() + File.separator + fileName);
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, true);
            writer.append(text);
            writer.flush();
            writer.close();
            // On success the caller gets the full path of the log file, usable as a files entry
            // for sendReport.
            return logFile.toString();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (writer != null) writer.close();
            } catch (IOException ignored) {
            }
        }
        return "";
    }

    /**
     * Returns true in every case, including when the com.google.android.gm package is absent and
     * nothing is shown, so the result cannot tell whether a chooser opened.
     */
    public static boolean sendReport(Context context,
                                     String subject, String msg, List files) throws ActivityNotFoundException {
        sharedpreferences = context.getSharedPreferences( MyPREFERENCES, Context.MODE_PRIVATE);
        String[] addrs = {"reports@mail.example"};

        try {
            PackageManager pm = context.getPackageManager();
            Intent gmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            gmailIntent.setType("message/rfc822");

            // throws NameNotFoundException when Gmail is not installed
            pm.getPackageInfo("com.google.android.gm",
                    PackageManager.GET_META_DATA);
            gmailIntent.setPackage("com.google.android.gm");

            gmailIntent.putExtra(Intent.EXTRA_EMAIL, addrs);
            gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Appends the stored MobileNumber after " =>", or nothing after the arrow when no
            // number is stored.
            gmailIntent.putExtra(Intent.EXTRA_TEXT, msg +" =>"+sharedpreferences.getString("MobileNumber",""));

            if (files != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i).toString());

                    // Missing paths are skipped silently, so the attachment list may be shorter
                    // than files or empty.
                    if(!file.exists()){
                        continue;
                    }

                    uris.add(Uri.fromFile(file));
                }
                gmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            context.startActivity(Intent.createChooser(gmailIntent, "Send Log File"));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return true;
    }

}
