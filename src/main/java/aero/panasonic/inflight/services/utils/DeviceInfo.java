/*
 * Static helpers that gather device facts: a MAC address, root indicators, display metrics, the
 * app's files path, and platform and CPU codes. getCPUInfo reads /proc/cpuinfo through ReadCPUinfo
 * and getCPUInfoField, then runs getprop to check for an x86 ABI. Two static fields carry state
 * between calls. The app path stays empty until setAppPrivatePath is given a non-null context.
 * Every call to getDisplayMetrics fills and returns the same DisplayMetrics object.
 */
package aero.panasonic.inflight.services.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class DeviceInfo {
    // TODO: Avoid INFLIGHT_CPU_ and INFLIGHT_PLATFORM_; Don't use a prefix.
    public static final int INFLIGHT_CPU_ARMV5 = 5;
    /**
     * These are the codes getCPUInfo can return.
     */
    public static final int INFLIGHT_CPU_ARMV6 = 6;
    public static final int INFLIGHT_CPU_ARMV7 = 7;
    public static final int INFLIGHT_CPU_X86 = 134;

    /**
     * These are the codes getPlatformInfo chooses from, based on prefixes of
     * Build.VERSION.RELEASE.
     */
    public static final int INFLIGHT_PLATFORM_NOTHING = 0;
    public static final int INFLIGHT_PLATFORM_CUPCAKE = 21;
    public static final int INFLIGHT_PLATFORM_DONUT = 22;
    public static final int INFLIGHT_PLATFORM_ECLAIR = 33;
    public static final int INFLIGHT_PLATFORM_FROYO = 34;
    public static final int INFLIGHT_PLATFORM_GINGERBREAD = 48;
    public static final int INFLIGHT_PLATFORM_HONEYCOMB = 49;
    public static final int INFLIGHT_PLATFORM_ICECREAM_SANDWICH = 64;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN = 65;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN3 = 67;
    public static final int INFLIGHT_PLATFORM_KITKAT = 68;

    private static final String TAG = DeviceInfo.class.getSimpleName();
    /**
     * One object is shared by all callers. Each getDisplayMetrics call writes into it again, so a
     * caller holding an earlier result sees the new values too.
     */
    private static DisplayMetrics mDisplaymetrics = new DisplayMetrics();
    /**
     * The path stays empty until setAppPrivatePath runs with a non-null context, and
     * getAppPrivatePath returns it as is.
     */
    private static String mAppPrivatePath = "";

    @SuppressLint("DefaultLocale")
    public static String getMACAddress() {
        // The result stays empty when there are no interfaces, when the chosen interface has no
        // hardware address, or when any exception is thrown.
        String macAddr = "";
        try {
            // Find all possible networks where we can get a MAC.
            Enumeration<NetworkInterface> enum_interfaces =
                NetworkInterface.getNetworkInterfaces();
            if (enum_interfaces == null) {
                Log.i(TAG, "No Network Interfaces available");
                return macAddr;
            } else {
                // Only the last interface in sorted name order is used.
                //  [ EX: eth0, wlan0, p1p1 ]
                List<String> list_names = new ArrayList<String>();
                // Names are lowercased before they become keys. If two interfaces share a
                // lowercased name, the map keeps the last one, while the list holds the name
                // twice.
                HashMap<String, NetworkInterface> map_names =
                    new HashMap<String, NetworkInterface>();
                for (NetworkInterface intf : Collections.list(enum_interfaces)) {
                    // Lowercasing makes the later sort ignore case.
                    String name = intf.getName().toLowerCase();
                    map_names.put(name, intf);
                    list_names.add(name);
                }
                // Sort network, and choose the bottom-most network.
                Collections.sort(list_names);
                // For names lo, eth0 and wlan0, the sort gives eth0, lo, wlan0, so wlan0 is used.
                // An empty list makes get(-1) throw, and the catch then returns the empty string.
                NetworkInterface intf =
                    map_names.get(list_names.get(list_names.size() - 1));
                Log.v(TAG, "Network Interface found: " + intf.getName());
                // getHardwareAddress returns null when the interface has no address or it cannot
                // be read, such as on loopback.
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return macAddr;
                }
                // Format MAC address appropriately.
                // Example: 45B7FB52096A -> 45-B7-FB-52-09-6A
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // For a Byte argument, %02X adds 256 to negative values, so (byte) -85 prints
                    // as AB rather than a sign-extended value.
                    buf.append(String.format("%02X-", mac[idx]));
                }
                if (buf.length() > 0) {
                    // This removes the trailing hyphen. The length check skips it for a
                    // zero-length address.
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddr = buf.toString();
            }
        }catch(Exception ex) { }
        return macAddr;
    }

    public static boolean isDeviceRooted() {
        // The checks short-circuit, so the shell command in method 3 runs only when both earlier
        // checks are false.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;

        // Build tags containing "test-keys" count as rooted. A null TAGS value counts as not
        // rooted.
        boolean result = buildTags != null && buildTags.contains("test-keys");
        Log.v(TAG, "ROOT: 1." + "result: " + result);
        return result;
    }

    private static boolean checkRootMethod2() {
        boolean result = false;
        try {
            // Only the existence of this fixed path is checked. Any exception leaves the result
            // false.
            File file = new File("/system/app/Superuser.apk");
            result = file.exists();
            Log.v(TAG, "ROOT: 2." + "result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean checkRootMethod3() {
        boolean result;
        // Any non-null output from executeCommand counts as rooted, whatever its content.
        result = new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary) != null;
        Log.v(TAG, "ROOT: 3." + "result: " + result);
        return result;
    }


    /**
     * Get Display metrics
     *
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().
            getMetrics(mDisplaymetrics);
        // The shared static instance is returned, not a copy.
        return mDisplaymetrics;
    }

    public static void setAppPrivatePath(Context ctx) {
        if (ctx != null) {
            // A null context leaves the previous value in place.
            mAppPrivatePath = ctx.getFilesDir().getAbsolutePath();
        }
    }

    public static String getAppPrivatePath() {
        return mAppPrivatePath;
    }

    /**
     * Prefixes are checked in order, and the first match wins. "4.2.2" gives JELLYBEAN, while
     * "4.4.2", "5.0" and any other unlisted release string fall through to KITKAT.
     */
    public static int getPlatformInfo() {
        String strVersion = Build.VERSION.RELEASE;
        int iPlatform = INFLIGHT_PLATFORM_NOTHING;

        Log.v(TAG, "PLATFORM INFO: " + strVersion);
        if (strVersion.startsWith("1.5")) {
            iPlatform = INFLIGHT_PLATFORM_CUPCAKE;
        } else if (strVersion.startsWith("1.6")) {
            iPlatform = INFLIGHT_PLATFORM_DONUT;
        } else if (strVersion.startsWith("2.1")) {
            iPlatform = INFLIGHT_PLATFORM_ECLAIR;
        } else if (strVersion.startsWith("2.2")) {
            iPlatform = INFLIGHT_PLATFORM_FROYO;
        } else if (strVersion.startsWith("2.3")) {
            iPlatform = INFLIGHT_PLATFORM_GINGERBREAD;
        } else if (strVersion.startsWith("3.")) {
            iPlatform = INFLIGHT_PLATFORM_HONEYCOMB;
        } else if (strVersion.startsWith("4.0")) {
            iPlatform = INFLIGHT_PLATFORM_ICECREAM_SANDWICH;
        } else if (strVersion.startsWith("4.1")) {
            iPlatform = INFLIGHT_PLATFORM_JELLYBEAN;
        } else if (strVersion.startsWith("4.2")) {
            iPlatform = INFLIGHT_PLATFORM_JELLYBEAN;
        } else if (strVersion.startsWith("4.3")) {
            iPlatform = INFLIGHT_PLATFORM_JELLYBEAN;
        } else {
            iPlatform = INFLIGHT_PLATFORM_KITKAT;
        }

        return (iPlatform);
    }

    /**
     * The search needs a newline before the field name, so a field on the very first line is never
     * found. The tab form is tried first, then the form without a tab. For the text "\nFeatures\t:
     * swp half neon\n", the result is "swp half neon". ReadCPUinfo ends every line with a newline,
     * so an end is always found in its output.
     */
    private static String getCPUInfoField(String cpuInfo, String field_name) {
        String findStr = "\n" + field_name + "\t: ";
        int stringStart = cpuInfo.indexOf(findStr);
        if(stringStart < 0) {
            findStr = "\n" + field_name + ": ";
            stringStart = cpuInfo.indexOf(findStr);
            if(stringStart < 0) {
                return null;
            }
        }
        int start = stringStart + findStr.length();
        int end = cpuInfo.indexOf("\n", start);
        return cpuInfo.substring(start, end);
    }

    private static String ReadCPUinfo() {
        // The result is empty when the file is missing or cannot be opened. If reading fails
        // partway, the lines read so far are kept.
        StringBuffer result = new StringBuffer("");
        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
            try {
                BufferedReader brCpuInfo = new BufferedReader(
                    new InputStreamReader(
                        new FileInputStream("/proc/cpuinfo"),
                        "UTF-8"
                    )
                );

                if (brCpuInfo != null) {
                    String aLine;
                    while ((aLine = brCpuInfo.readLine()) != null) {
                        result = result
                            .append(aLine)
                            .append("\n");
                    }
                    brCpuInfo.close();
                }
            } catch (IOException e) {
                // TODO: Do something useful on this failure
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    // TODO: Add proper param, return value, and function documentation.
    public static int getCPUInfo() {
        // An empty cpuinfo string makes both fields null, and the ARM path then gives ARMV5.
        String cpuInfo = ReadCPUinfo();
        String cpuArchitecture = getCPUInfoField(cpuInfo, "CPU architecture");
        String cpuFeature = getCPUInfoField(cpuInfo, "Features");
        // Every branch below overwrites this starting value.
        int iCPUInfo = INFLIGHT_CPU_ARMV7;
        Log.v(TAG, "cpuArchitecturer: " + cpuArchitecture);
        Log.v(TAG, "CPU INFO: " + cpuInfo);
        boolean isIntelChip = false;

        // If we are on Intel-based machine, we will support x86 binaries.
        // This queries the machine's properties directly, instead of
        //  checking the binary used to build the app.
        InputStream inputstream = null;
        try {
            // If exec fails, inputstream stays null. The Scanner constructor then throws
            // NullPointerException, the catch absorbs it, and isIntelChip stays false.
            inputstream = Runtime.getRuntime().exec("/system/bin/getprop").getInputStream();
        } catch (Exception e) { }
        try (Scanner scanner = new Scanner(inputstream, "UTF-8")) {
            // The "\\A" delimiter returns the whole output as one token. Both substrings may
            // appear anywhere in it, not necessarily on the same line. Closing the Scanner closes
            // the process output.
            String propval = scanner.useDelimiter("\\A").next();
            // Empty output makes next() throw NoSuchElementException, which is absorbed the same
            // way.
            if (propval.contains("x86") && propval.contains("ro.product.cpu.abi")) {
                isIntelChip = true;
            }
        } catch (Exception e) { }

        if (isIntelChip) {
            iCPUInfo = INFLIGHT_CPU_X86;  // Intel x86 machine
        } else {
            // We were not on Intel machine. Continue reading various stats.
            boolean bNeon = cpuFeature != null && cpuFeature.contains("neon");
            // Architecture "7" with neon gives 7 and without neon gives 6. "6" gives 6. Anything
            // else, including "8" or no architecture field, gives 5.
            if (cpuArchitecture != null && cpuArchitecture.startsWith("7")) {  // ARMv7s and ARMv7a
                if (bNeon)
                    iCPUInfo = INFLIGHT_CPU_ARMV7;  // ARMv7s
                else
                    iCPUInfo = INFLIGHT_CPU_ARMV6;  // ARMv7a without neon...
            } else if (cpuArchitecture != null && cpuArchitecture.startsWith("6")) {  // ARMv6s..
                iCPUInfo = INFLIGHT_CPU_ARMV6;
            } else {                                       // ARMv5t..
                iCPUInfo = INFLIGHT_CPU_ARMV5;
            }
        }
        return (iCPUInfo);
    }

    /**
     * This is wall-clock time, so it jumps if the device clock is changed.
     */
    public static long getDeviceTime() {
        return System.currentTimeMillis();
    }
}
