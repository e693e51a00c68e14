/*
 * Shows a list of apps with the device's memory figures, and lets the user "boost" by killing
 * background processes. On Lollipop and later the list comes from recent usage stats and the
 * memory figures from ActivityManager, and a boost kills non-system packages through
 * killBackgroundProcesses. On older versions a RAMBooster scan fills the list and per-app sizes,
 * and a boost asks that same booster to clean. Each boost stores its minute in shared preferences,
 * which onCreate reads to choose between a cooldown view and loading; the static booster and size
 * total are shared by the scan callback, the click handler and onDestroy.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rhl.smcont.superboosterspeedphoneboostercleancache.Adapter.SMCNTRSUNDMNCTS_RamAdapter;
import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

public class SMCNTRSUNDMNCTS_RamBooster extends AppCompatActivity {
    /**
     * Created by scanProcesses() and read by the boost click on pre-Lollipop devices; being
     * static, it is shared by every instance of this activity.
     */
    public static RAMBooster booster;
    ImageView rambtn;
    public static String TAG = "Booster.Test";
    RamBean ramBean;
    ArrayList<RamBean> ramarralist = new ArrayList<>();
    /**
     * Holds one size per entry of ramarralist, in the same order, but only the scan path fills it;
     * loaddata leaves it empty.
     */
    ArrayList<Long> sizearralist = new ArrayList<>();
    ListView ramlist;
    TextView ramusage, ramsizetext;
    private ActivityManager activityManager;
    ProgressBar progress;
    public static TextView appsize;
    LinearLayout ramtextnull;
    TextView ramapptotal;
    /**
     * Sum of the scanned process sizes, shown in appsize. loaddata and onDestroy reset it, while
     * scanProcesses only adds to it.
     */
    public static long mainsize = 0;
    ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    private PackageManager packageManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_ram_booster);
        ImageView cleangif = findViewById(R.id.cleangif);
        Glide.with(this).asGif().load(R.raw.logo_clean).into(cleangif);

        ImageView backbtn1 = findViewById(R.id.back2);
        backbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView backbtn2 = findViewById(R.id.back4);
        backbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ramtextnull = findViewById(R.id.ramtextnull);
        ramapptotal = findViewById(R.id.ramapptotal);
        appsize = findViewById(R.id.appsize);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progress = findViewById(R.id.progress);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loadding...");
        // The dialog is dismissed only when data arrives (loaddata with at least one entry, or the
        // scan callback) or on the cooldown path.
        progressDialog.show();
        ramlist = findViewById(R.id.ramlist);
        ramusage = findViewById(R.id.ramusage);
        rambtn = findViewById(R.id.rambtn);
        ramsizetext = findViewById(R.id.ramsizetext);
        packageManager = getPackageManager();
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);


        // The "rambooster" key holds the minute, counted from 1970, written by the boost button.
        // It is null until the first boost.
        settings = getSharedPreferences("timeset", MODE_PRIVATE);
        editor = settings.edit();
        String savedTime = settings.getString("rambooster", null);
        if (savedTime != null){


            // Both values are whole minutes, so the cooldown lasts between two and three real
            // minutes: a boost at minute 100.9 is stored as 100, and at minute 103.0 the
            // difference is 3, which loads again.
            long nowMinute = new Date().getTime() / 60000;
            long savedMinute = Long.parseLong(savedTime);

            // Cooldown: a boost within the last 3 minutes shows the "already cool" view instead
            if (nowMinute - savedMinute < 3) {
                progressDialog.dismiss();
                ramtextnull.setVisibility(View.VISIBLE);
                // Returning skips the rest of onCreate, including the click listener on rambtn.
                // onResume still runs afterwards, so on Lollipop and later loaddata fills the list
                // behind the cooldown view.
                return;
            } else {
                loadApps();
                ramtextnull.setVisibility(View.GONE);
            }
        } else {
            ramtextnull.setVisibility(View.GONE);
            loadApps();
        }


        rambtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar();
                // The 4000 ms delay covers only the visible progress. The kill loop or clean below
                // starts right away, before the timestamp is saved and the home screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        String date=String.valueOf(new Date().getTime() / 60000);
                        editor.putString("rambooster",date);
                        editor.apply();
                        Intent intent = new Intent(SMCNTRSUNDMNCTS_RamBooster.this, SMCNTRSUNDMNCTS_HomeActivity.class);
                        startActivity(intent);
                    }
                }, 4000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final List<ApplicationInfo> packages = SMCNTRSUNDMNCTS_RamBooster.this.getPackageManager()
                            .getInstalledApplications(0);
                    String mPackageName = SMCNTRSUNDMNCTS_RamBooster.this.getApplicationContext().getPackageName();
                    // Kill background processes of every non-system app except this one
                    for (ApplicationInfo appInfo : packages) {
                        // FLAG_SYSTEM has the value 1, so comparing the masked flags with 1
                        // matches exactly the system apps.
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || appInfo.packageName.equals(mPackageName))
                            continue;
                        activityManager.killBackgroundProcesses(appInfo.packageName);
                    }
                } else if (booster != null) {
                    // This uses the static booster created in scanProcesses(). After a clean it is
                    // null until the next scan, so a further tap cleans nothing.
                    booster.startClean();
                    booster.setCleanListener(new CleanListener() {
                        @Override
                        public void onStarted() {
                            Log.d(TAG, "Clean started");
                        }

                        @Override
                        public void onFinished(long avaliableRam, long totalRam) {
                            Log.d(TAG, String.format(Locale.US,
                                    "Clean finished, available RAM: %dMB, total RAM: %dMB", avaliableRam,
                                    totalRam));
                            booster = null;
                        }

                    });


                }
            }
        });


    }


    private void loadApps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isAccessGranted()) {
                // Without usage access the user is sent to the system settings screen and nothing
                // loads here. On return, onResume's loaddata fills the list, but the memory texts
                // stay unset until onCreate runs again.
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                loaddata();
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(mi);
                // availMem and totalMem are in bytes and go through getStringSizeLengthFile. The
                // scan path instead prints its figures directly with an Mb suffix.
                long availableMegs = mi.availMem;
                long totalmem = mi.totalMem;
                ramusage.setText("Available Ram : " + getStringSizeLengthFile(availableMegs));
                ramsizetext.setText("Total Ram : " + getStringSizeLengthFile(totalmem));

            }
        } else {
            scanProcesses();
        }
    }


    private void hideProgressBar() {


        progress.setVisibility(View.GONE);
    }

    private void showProgressBar() {

        if (!progress.isShown()) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the largest unit the size reaches, divides by that power of 1024 and keeps two
     * decimals. For example, 1536 gives 1536/1024 = "1.50 Kb", and 3221225472 gives "3.00 Gb".
     * Values under 1024 still come out in Kb, as 512 gives "0.50 Kb", and 1024 Gb or more gives an
     * empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        return "";
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void loaddata() {
        // The lists and the static total are reset because this runs from both loadApps() and
        // onResume(). On a first open with access granted, it runs twice.
        mainsize = 0;
        ramarralist.clear();
        sizearralist.clear();
        @SuppressLint("WrongConstant") UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        long time = System.currentTimeMillis();
        // The range starts 1,000,000 ms, about 16.7 minutes, before now; the product fits in an
        // int.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

        // If the query gives no entries, as can happen without usage access, the progress dialog
        // stays up and the adapter is left as it was.
        if (stats != null && stats.size() > 0) {
            // Every entry is listed and counted.
            ramapptotal.setText("Total apps : " + stats.size());
            for (int k = 0; k < stats.size(); k++) {
                String packageName = stats.get(k).getPackageName();
                ApplicationInfo ai;
                try {
                    ai = packageManager.getApplicationInfo(packageName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                // A package with no installed info is shown as "(unknown)". Because the icon
                // lookup below fails for it too, it also gets a null icon.
                final String name = (String) (ai != null ? packageManager.getApplicationLabel(ai) : "(unknown)");
                ramBean = new RamBean();
                Drawable icon = null;
                try {
                    icon = getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ramBean.setIcon(icon);
                ramBean.setName(name);
                ramarralist.add(ramBean);
            }
            progressDialog.dismiss();
            // The two-argument adapter gets no size list, matching the empty sizearralist on this
            // path.
            SMCNTRSUNDMNCTS_RamAdapter ramAdapter = new SMCNTRSUNDMNCTS_RamAdapter(this, ramarralist);
            ramlist.setAdapter(ramAdapter);

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // On KitKat itself the op is not checked, so mode stays MODE_ALLOWED and access counts
            // as granted.
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find this app's own package info counts as not granted.
            return false;
        }
    }


    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rebuilds the list each time the user comes back, for instance from the usage access
            // settings opened by loadApps().
            loaddata();
        }
    }


    private void scanProcesses() {

        ramarralist.clear();
        sizearralist.clear();

        // Each scan makes a new booster and replaces the static one that the boost click will
        // clean with.
        booster = new RAMBooster(this);
        booster.setDebug(true);
        booster.setScanListener(new ScanListener() {
            public void onStarted() {
                Log.d(TAG, "Scan started");
            }

            public void onFinished(final long availableRam, final long totalRam,
                                   List<ProcessInfo> appsToClean) {
                Log.d(TAG, String.format(Locale.US,
                        "Scan finished, available RAM: %dMB, total RAM: %dMB", availableRam,
                        totalRam));
                // UI changes are posted with runOnUiThread so they run on the main thread
                // whichever thread delivers onFinished.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ramusage.setText("Available Ram : " + String.valueOf(availableRam) + " Mb");
                        ramsizetext.setText("Total Ram : " + String.valueOf(totalRam) + " Mb");
                        ramapptotal.setText("Total apps : " + appsToClean.size());
                    }
                });


                // An exception for one entry, such as a failed icon lookup, skips that entry
                // entirely. Both adds come after every call that can throw, so ramarralist and
                // sizearralist stay the same length, but the "Total apps" text, taken from
                // appsToClean, can exceed the list length.
                for (int i = 0; i < appsToClean.size(); i++) {
                    try {
                        ApplicationInfo ai = null;
                        try {
                            // The process name is used as the package name; when no package
                            // matches, the label becomes "(unknown)" and the icon lookup below
                            // throws.
                            ai = packageManager.getApplicationInfo(appsToClean.get(i).getProcessName(), 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            ai = null;
                        }
                        final String name = (String) (ai != null ? packageManager.getApplicationLabel(ai) : "(unknown)");

                        ramBean = new RamBean();
                            Drawable icon = getPackageManager().getApplicationIcon(appsToClean.get(i).getProcessName());
                            ramBean.setIcon(icon);
                            ramBean.setName(name);
                            mainsize = mainsize + appsToClean.get(i).getSize();
                        sizearralist.add(appsToClean.get(i).getSize());
                        ramarralist.add(ramBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is built on the callback's thread from the filled lists, then
                // attached on the UI thread together with the formatted total.
                final SMCNTRSUNDMNCTS_RamAdapter ramAdapter = new SMCNTRSUNDMNCTS_RamAdapter(SMCNTRSUNDMNCTS_RamBooster.this, ramarralist, sizearralist);
                runOnUiThread(new Runnable() {
                    public void run() {

                        progressDialog.dismiss();
                        appsize.setText("Apps Size : " + getStringSizeLengthFile(mainsize));
                        ramlist.setAdapter(ramAdapter);

                    }
                });


            }
        });
        // The list, the sizes and the memory texts are filled only when onFinished fires.
        booster.startScan(true);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static total so that the next instance of this activity starts counting from
        // zero.
        mainsize = 0;
    }

}
