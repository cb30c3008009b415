/*
 * Robolectric tests for ExtraClass covering MAC address lookup, daily log writing, crash report
 * sending and one manifest permission. setUp builds a live activity and seeds the shadow Wi-Fi
 * manager with a fixed MAC, which the address tests compare against. Log is checked against a file
 * path the test computes itself. The report tests read back the chooser intent the activity
 * records and the send intent wrapped inside it.
 */
package com.application.bmc.shamcopharma.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import com.application.bmc.shamcopharma.Manifest;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ExtraClassTest {

    private Activity activity;
    private WifiManager wifi;
    /**
     * The day-month-year pattern gives eight digits, so the expected name is Logs_ plus those
     * digits plus .log under a ShamcoLogs folder on external storage.
     */
    private final File logFile = new File(Environment.getExternalStorageDirectory(),
            "ShamcoLogs/Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle so it can hand out system services and
        // shared preferences.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void macAddressWithWifiOn() {
        wifi.setWifiEnabled(true);
        assertEquals("aa:bb:cc:dd:ee:ff", ExtraClass.UDIDMacAddress(activity));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    @Config(shadows = SlowWifi.class)
    public void macAddressWithWifiOffLeavesItOff() {
        wifi.setWifiEnabled(false);
        assertEquals("aa:bb:cc:dd:ee:ff", ExtraClass.UDIDMacAddress((Context) activity));
        // The MAC comes back even though Wi-Fi started off, and Wi-Fi must be off again after the
        // call.
        assertFalse(wifi.isWifiEnabled());
    }

    /** Wi-Fi that takes a second to come up. */
    @Implements(WifiManager.class)
    public static class SlowWifi extends ShadowWifiManager {
        /**
         * Fixed when the shadow is created, one second of uptime after that moment.
         */
        private final long upAt = SystemClock.uptimeMillis() + 1000;

        @Implementation
        protected boolean isWifiEnabled() {
            // Reports enabled only when the stored flag is set and uptime has reached upAt.
            return super.isWifiEnabled() && SystemClock.uptimeMillis() >= upAt;
        }

        @Implementation
        protected WifiInfo getConnectionInfo() {
            // Until Wi-Fi counts as up, this returns a fresh info without the seeded MAC, so the
            // expected address appears only after uptime has moved past upAt.
            return isWifiEnabled() ? super.getConnectionInfo() : ShadowWifiInfo.newInstance();
        }
    }

    @Test
    public void logAppendsToTodaysFile() throws Exception {
        assertEquals(logFile.toString(), ExtraClass.Log("first "));
        assertEquals(logFile.toString(), ExtraClass.Log("second"));
        // Each call appends with no separator, so the trailing space in the first string is what
        // gives "first second".
        assertEquals("first second", new String(Files.readAllBytes(logFile.toPath())));
    }

    @Test
    public void logReturnsEmptyWhenWriteFails() {
        // Putting a directory at the log path makes the write fail. The assert also proves the
        // path did not already exist.
        assertTrue(logFile.mkdirs());
        assertEquals("", ExtraClass.Log("text"));
    }

    @Test
    public void reportGoesToGmailWithExistingFiles() throws Exception {
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(activity.getPackageManager()).installPackage(gmail);
        activity.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("MobileNumber", "03001234567").commit();
        File log = File.createTempFile("log", ".log");

        assertTrue(ExtraClass.sendReport(activity, "Crash", "details",
                Arrays.asList(log.getPath(), "/missing.log")));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Log File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[] {"reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("details =>03001234567", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList(Uri.fromFile(log)),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reportWithoutGmailStartsNothing() {
        // Without the package installed, a null file list still returns true, yet no activity is
        // started.
        assertTrue(ExtraClass.sendReport(activity, "Crash", "details", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void manifestDeclaresMapsReceivePermission() throws Exception {
        // Reads the project manifest relative to the working directory and takes its first
        // permission element.
        Element permission = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("permission").item(0);
        assertEquals(Manifest.permission.MAPS_RECEIVE, permission.getAttribute("android:name"));
    }
}
