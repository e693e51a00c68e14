/*
 * Screen that shows the battery level and lists apps, with a button that kills background
 * processes and records when it was pressed. onCreate reads that stored minute. If fewer than 3
 * minutes have passed, it shows only the "already optimized" view. Otherwise loadApps looks up the
 * views, opens a loading dialog, reads the battery level and calls checkAccessAndLoad. That method
 * fills the list from usage stats on Lollipop and later, or from running tasks plus a RAMBooster
 * scan on older versions. The button waits 4000 ms, saves the current minute and opens the home
 * screen, while the kill step runs at once.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gardatix.speed.booster.RAMBooster;
import com.gardatix.speed.booster.interfaces.CleanListener;
import com.gardatix.speed.booster.interfaces.ScanListener;
import com.gardatix.speed.booster.utils.ProcessInfo;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rhl.smcont.superboosterspeedphoneboostercleancache.Adapter.SMCNTRSUNDMNCTS_RamAdapter;
import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

public class SMCNTRSUNDMNCTS_BatterySaver extends AppCompatActivity {
    ListView batterylist;
    ArrayList<RamBean> batteryarralist = new ArrayList<>();
    ShimmerTextView batPer;
    ProgressDialog progressDialog;
    /**
     * Reused for each list item: every loop puts a new RamBean here before adding it to
     * batteryarralist.
     */
    private static RamBean ramBean;
    /**
     * Set in loadApps and read by scanProcesses, loaddata and the scan listener, so those must run
     * after loadApps.
     */
    private static PackageManager packageManager = null;
    private ActivityManager activityManager;
    TextView batteryapptotal;
    ProgressBar progressbar;
    ImageView batterybtn;
    LinearLayout batterynulltext;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Shimmer shimmer;
    private RAMBooster booster;
    String TAG = "Booster.Test";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_battery_saver);

        ImageView batterygif = findViewById(R.id.batterygif);
        // Plays the logo_clean raw resource as an animated GIF.
        Glide.with(SMCNTRSUNDMNCTS_BatterySaver.this).asGif().load(R.raw.logo_clean).into(batterygif);

        ImageView backHomeBtn = findViewById(R.id.back7);
        backHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both back views behave the same, so either one leaves the screen.
        ImageView backHomeBtn1 = findViewById(R.id.back8);
        backHomeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        batterynulltext = findViewById(R.id.baterynulltext);

        // The "timeset" preferences hold "bateryopt", the minute of the last optimize stored as a
        // decimal string.
        settings = getSharedPreferences("timeset", MODE_PRIVATE);
        editor = settings.edit();
        String bateryopt = settings.getString("bateryopt", null);
        if (bateryopt != null) {
            // The saved value is the minute counted from 1970, so hours and days count too: if
            // it was saved an hour ago, the difference is 60.
            long minutesSince = new Date().getTime() / 60000 - Long.parseLong(bateryopt);
            // optimized less than 3 minutes ago: show the "already optimized" view only
            if (minutesSince < 3) {
                batterynulltext.setVisibility(View.VISIBLE);
                // This return skips setting the batterybtn listener. The views that loadApps
                // finds are not looked up on this path.
                return;
            } else {
                loadApps();
                batterynulltext.setVisibility(View.GONE);
            }

        } else {
            batterynulltext.setVisibility(View.GONE);
            loadApps();
        }


        // batterybtn is assigned in loadApps, which both other branches call before reaching
        // here.
        batterybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                // The progress bar stays visible for 4000 ms. Then the current minute is saved and
                // home opens, while the process killing below runs straight away on this click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        // Whole minutes since 1970: 120,000 ms gives "2". This matches the value
                        // read back in onCreate.
                        String date = String.valueOf(new Date().getTime() / 60000);

                        editor.putString("bateryopt", date);
                        editor.apply();
                        Intent intent = new Intent(SMCNTRSUNDMNCTS_BatterySaver.this, SMCNTRSUNDMNCTS_HomeActivity.class);
                        startActivity(intent);
                    }
                }, 4000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<ApplicationInfo> packages;
                    PackageManager pm;
                    pm = getPackageManager();
                    packages = pm.getInstalledApplications(0);
                    String myPackage = getApplicationContext().getPackageName();
                    for (ApplicationInfo packageInfo : packages) {
                        // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps,
                        // which are skipped.
                        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                        if (packageInfo.packageName.equals(myPackage)) continue;
                        // activityManager was set in loadApps. The platform call needs the
                        // KILL_BACKGROUND_PROCESSES permission.
                        activityManager.killBackgroundProcesses(packageInfo.packageName);
                    }

                } else if (booster != null) {
                    // booster is created only in scanProcesses, which runs on the pre-Lollipop path,
                    // and is null again once a clean has finished.
                    booster.startClean();

                    booster.setCleanListener(new CleanListener() {
                        @Override
                        public void onStarted() {
                            Log.d(TAG, "Clean started");
                        }

                        @Override
                        public void onFinished(long availableRamBeforeClean,
                                               long availableRamAfterClean) {
                            Log.d(TAG, String.format(Locale.US, "Clean finished, available RAM: %dMB"
                                            + ", total RAM: %dMB",
                                    availableRamBeforeClean,
                                    availableRamAfterClean));
                            // Clearing booster makes a second tap skip the clean until
                            // scanProcesses creates a new one.
                            booster = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from onCreate and again from every onResume that has usage access, so each call looks
     * up the views again and reloads the list.
     */
    private void loadApps() {
        batPer = findViewById(R.id.batPer);
        batterybtn = findViewById(R.id.batterybtn);
        progressbar = findViewById(R.id.batteryprogress);
        batterylist = findViewById(R.id.batterylist);

        // One dialog serves every load, so the one that a later load dismisses is the one shown.
        if (progressDialog == null) progressDialog = new ProgressDialog(SMCNTRSUNDMNCTS_BatterySaver.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();


        batteryapptotal = findViewById(R.id.batteryapptotal);

        packageManager = this.getPackageManager();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);


        // Fills batPer asynchronously from the battery broadcast.
        getBatteryPercenatge();
        shimmer = new Shimmer();
        shimmer.start(batPer);
        checkAccessAndLoad(SMCNTRSUNDMNCTS_BatterySaver.this, activityManager);
    }

    public void checkAccessAndLoad(Context context, ActivityManager activityManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isAccessGranted()) {
                // Without usage access, the list is not loaded here. onResume calls loadApps
                // again once the user has granted it in settings.
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                loaddata(context);
            }


        } else {
            scanProcesses(activityManager);
        }
    }

    private void scanProcesses(ActivityManager activityManager) {

        batteryarralist.clear();
        // Asks for at most 15 tasks. This path runs only below Lollipop.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(15);
        if (null != taskInfo) {


            for (ActivityManager.RunningTaskInfo task : taskInfo) {

                // Each task is listed by the package of its top activity.
                String packagename = task.topActivity.getPackageName();
                ApplicationInfo app = null;
                try {
                    app = packageManager.getApplicationInfo(packagename, 0);
                } catch (final PackageManager.NameNotFoundException ignored) {
                }


                // The label falls back to "(unknown)" when the package lookup failed.
                final String name = (String) (app != null ?
                        packageManager.getApplicationLabel(app) : "(unknown)");


                ramBean = new RamBean();
                Drawable icon = null;
                try {
                    // If the icon lookup fails, the item keeps a null icon but is still added.
                    icon = getPackageManager().getApplicationIcon(packagename);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ramBean.setIcon(icon);
                ramBean.setName(name);
                batteryarralist.add(ramBean);
                // Dismissing inside the loop closes the dialog as soon as the first task is
                // listed, before the scan below finishes.
                progressDialog.dismiss();
            }


        }

        // Creates a new booster on each scan. The click handler uses it to clean and sets it to
        // null when the clean finishes.
        booster = new RAMBooster(this);
        booster.setDebug(true);

        booster.setScanListener(new ScanListener() {
            @Override
            public void onStarted() {
                Log.d(TAG, "Scan started");
            }

            @Override
            public void onFinished(long availableRamBeforeClean, long availableRamAfterClean,
                                   List<ProcessInfo> processList) {
                // Walks the processes from the last one down to index 0.
                for (int i = processList.size() - 1; i >= 0; i--) {
                    try {
                        ApplicationInfo app = null;
                        try {
                            // The process name is used as a package name.
                            app = packageManager.getApplicationInfo(processList.get(i).getProcessName(), 0);
                        } catch (final PackageManager.NameNotFoundException ignored) {
                        }


                        final String name = (String) (app != null ?
                                packageManager.getApplicationLabel(app) : "(unknown)");

                        ramBean = new RamBean();
                        // This lookup throws for names that are not installed packages, and the
                        // outer catch then skips the entry. So only processes that resolve to a
                        // package are added.
                        Drawable icon = getPackageManager().getApplicationIcon(processList.get(i).getProcessName());
                        ramBean.setIcon(icon);
                        ramBean.setName(name);
                        batteryarralist.add(ramBean);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }


                }
                // batteryarralist was not cleared after the task loop, so this count covers both
                // the running tasks and the scanned processes.
                final int size = batteryarralist.size();
                // runOnUiThread runs the view updates on the main thread whichever thread calls
                // onFinished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        batteryapptotal.setText("Total Apps : " + size);

                        }



                });
                final SMCNTRSUNDMNCTS_RamAdapter adapter = new SMCNTRSUNDMNCTS_RamAdapter(SMCNTRSUNDMNCTS_BatterySaver.this, batteryarralist);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        batterylist.setAdapter(adapter);

                    }
                });
            }
        });
        // Starts the scan whose results arrive in onFinished above.
        booster.startScan(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate also calls loadApps, so a fresh start with usage access loads the list
        // twice. Without access nothing is done, so settings are not opened again.
        if (isAccessGranted()) loadApps();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void loaddata(Context context) {
        batteryarralist.clear();
        // "usagestats" is the name of the usage stats system service.
        final UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        final long timeEnd = System.currentTimeMillis();
        // The window is the last 10 seconds, but with INTERVAL_DAILY the query returns the daily
        // buckets that overlap it.
        final long timeBegin = timeEnd - 10000L;
        final List<UsageStats> usageStatses = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeBegin, timeEnd);

        if (null != usageStatses) {
            // Every entry is counted and listed, read from the last index down to 0.
            batteryapptotal.setText("Total Apps : " + usageStatses.size());
            for (int i = usageStatses.size() - 1; i >= 0; i--) {

                final String packagename = usageStatses.get(i).getPackageName();
                ApplicationInfo app = null;

                try {
                    app = packageManager.getApplicationInfo(packagename, 0);
                } catch (final PackageManager.NameNotFoundException ignored) {
                }


                // Uninstalled or unknown packages get the "(unknown)" label and, below, a null
                // icon.
                final String name = (String) (app != null ?
                        packageManager.getApplicationLabel(app) : "(unknown)");


                ramBean = new RamBean();
                Drawable icon = null;
                try {
                    icon = getPackageManager().getApplicationIcon(packagename);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ramBean.setIcon(icon);
                ramBean.setName(name);
                batteryarralist.add(ramBean);

            }
            // The adapter is built only after the whole list is filled. The dialog closes here
            // only when stats were returned.
            SMCNTRSUNDMNCTS_RamAdapter adapter = new SMCNTRSUNDMNCTS_RamAdapter(SMCNTRSUNDMNCTS_BatterySaver.this, batteryarralist);
            progressDialog.dismiss();
            batterylist.setAdapter(adapter);


        }

    }

    /**
     * Reads the battery level once. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
     * delivers the current state, and the receiver unregisters itself on that first delivery.
     */
    private void getBatteryPercenatge() {

        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                // A missing level or a scale of 0 or less shows "-1%". Level 3 on scale 5 gives
                // 300 / 5 = 60%.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                batPer.setText(level + "%");
            }
        };



        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);


    }


    /**
     * The progress bar is only looked up in loadApps, so it is set only on the paths that call it.
     */
    private void hideProgressBar() {
        progressbar.setVisibility(View.GONE);


    }

    private void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);


    }
    /**
     * Up to KitKat the mode stays MODE_ALLOWED and the result is true, so the usage stats branch
     * is never blocked there. If this app's own package cannot be found, the result is false.
     */
    @RequiresApi(
            api = Build.VERSION_CODES.KITKAT
    )
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager)this.getSystemService(APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            // Greater than KITKAT means API 21 and later, where the usage stats app op is checked
            // for this app's uid and package.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            }

            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
