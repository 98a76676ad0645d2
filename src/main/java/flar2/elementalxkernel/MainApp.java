/*
 * Stores the application context in a static field for getAppContext and holds the static
 * selectedPosition that MainActivity uses for its highlight. At startup it checks the installer
 * package and whether the package com.forpda.lp is installed, recording only the second in
 * luckyPatcherInstalled.
 */
package flar2.elementalxkernel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class MainApp extends Application {

    /**
     * Static, so it outlives activity recreation within the process; it starts at 0.
     */
    public static int selectedPosition;

    private static Context appContext;


    public static Context getAppContext() {
        return appContext;
    }

    public static boolean luckyPatcherInstalled = false;

    /**
     * Returns true if getApplicationInfo finds the package; otherwise NameNotFoundException leaves
     * the result false.
     */
    private boolean checkLuckyPatcher(Context activityContext) {
        boolean installed = false;
        try {
            activityContext.getPackageManager().getApplicationInfo(
                    "com.forpda.lp", 0
            );
            System.out.println("Lucky Patcher installed");
            installed = true;


        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }

    /**
     * True when no installer is recorded (null) or when the installer differs from
     * com.android.vending.
     */
    public boolean isNotFromPlayStore(Context activityContext) {
        final String installerPackageName = activityContext.getPackageManager().getInstallerPackageName("flar2.elementalxkernel");
        return installerPackageName == null || (installerPackageName.compareTo("com.android.vending") != 0);
    }

    @Override
    public void onCreate(){

        super.onCreate();
        // Assigned first, so getAppContext returns null until onCreate has run.
        appContext = getApplicationContext();

        if (isNotFromPlayStore(appContext)) {
        }

        if (checkLuckyPatcher(appContext))
            luckyPatcherInstalled = true;
    }

}
