/*
 * Activity that shows the battery temperature and a list of apps, and on a button tap stops
 * background processes and returns to the home screen. onCreate reads the minute of the last
 * cooling run from preferences. Within three minutes it shows a notice and returns, so the button
 * gets no listener. Otherwise loadApps sets up the views and the static packageManager, then lists
 * apps from usage statistics on API 21 and up (once usage access is granted) or from a RAMBooster
 * scan below that. A tap shows a progress bar, kills non-system packages or runs the booster
 * clean, and after four seconds saves the current minute and opens the home activity.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.annotation.TargetApi;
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
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rhl.smcont.superboosterspeedphoneboostercleancache.Adapter.SMCNTRSUNDMNCTS_RamAdapter;
import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

public class SMCNTRSUNDMNCTS_CpuCooler extends AppCompatActivity {
    String TAG = "Booster.Test";
    ImageView cpubtn;
    TextView apptotal;
    ListView coollist;
    /**
     * Rows for the list view, filled either by loadUsageStats or by CpuCoolerScanListener; both
     * paths clear it before refilling, so rows are not duplicated.
     */
    ArrayList<RamBean> coolarralist=new ArrayList<RamBean>();
    /**
     * Static and reassigned for every row built, so it only ever holds the most recently added
     * bean.
     */
    static RamBean ramBean;
    static PackageManager packageManager;
    ActivityManager activityManager;
    ShimmerTextView temperature;
    Shimmer shimmer;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    LinearLayout cooltextnull;
    /**
     * Created and shown in loadApps, and dismissed once a list has been attached to coollist.
     */
    ProgressDialog progressDialog;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_cpu_cooler);

        ImageView cpugif2 = findViewById(R.id.cpugif);
        Glide.with(SMCNTRSUNDMNCTS_CpuCooler.this).asGif().load(R.raw.logo_clean).into(cpugif2);

        ImageView back = findViewById(R.id.back5);
        ImageView back2 = findViewById(R.id.back6);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMCNTRSUNDMNCTS_CpuCooler.this.onBackPressed();
            }
        });

        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMCNTRSUNDMNCTS_CpuCooler.this.onBackPressed();
            }
        });
        cpubtn = findViewById(R.id.cpubtn);
        cooltextnull= this.findViewById(R.id.cooltextnull);
        // The "timeset" preferences hold the "cpucooler" key, which is written when the delayed
        // runnable after a tap finishes.
        settings = this.getSharedPreferences("timeset", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Holds the minute, counted from 1970, saved when the last cooling run finished; null
        // before the first run.
        String getcoolertime = settings.getString("cpucooler", null);

        if (getcoolertime!=null){

            // Whole minutes, so hours and days count too: a run 2 minutes ago gives 2, which is
            // under 3, so the notice is shown; a run an hour ago gives 60.
            long minutesSince = new Date().getTime() / 60000 - Long.parseLong(getcoolertime);
            if (minutesSince < 3) {
                cooltextnull.setVisibility(View.VISIBLE);
                // Returning here also skips attaching the button listener, so taps do nothing
                // while the notice is shown.
                return;
            } else {
                loadApps();
            cooltextnull.setVisibility(View.GONE);}
        }else{cooltextnull.setVisibility(View.GONE);
            loadApps();}


        // This listener is attached only after loadApps ran, so activityManager and, below API
        // 21, booster are already set.
        cpubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                // The 4000 ms delay is scheduled before the kill loop below, and that loop runs
                // synchronously within this same tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();

                        // Whole minutes since 1970 stored as a string, the same form onCreate
                        // reads back with Long.parseLong.
                        String myTime = String.valueOf(new Date().getTime() / 60000);

                        editor.putString("cpucooler",myTime);
                        editor.apply();
                        Intent mainrunning = new Intent(SMCNTRSUNDMNCTS_CpuCooler.this, SMCNTRSUNDMNCTS_HomeActivity.class);
                        SMCNTRSUNDMNCTS_CpuCooler.this.startActivity(mainrunning); }
                }, 4000);


                // On API 21 and up, packages are killed one by one; older versions use the
                // RAMBooster that scanProcesses created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<ApplicationInfo> packages =
                            getPackageManager().getInstalledApplications(0);
                    String myPackage = getApplicationContext().getPackageName();

                    for (ApplicationInfo packageInfo : packages) {
                        // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1, and system apps are
                        // skipped.
                        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                            continue;
                        // The app's own package is skipped so that it is not killed.
                        if (packageInfo.packageName.equals(myPackage))
                            continue;
                        activityManager.killBackgroundProcesses(packageInfo.packageName);
                    }
                }
                else if (booster != null) {

                    booster.startClean();

                    booster.setCleanListener(new CleanListener() {

                        @Override

                        public void onStarted() {

                            Log.d(TAG, "Clean started");

                        }


                        @Override

                        public void onFinished(long availableRam, long totalRam) {
                            Log.d(TAG,String.format(Locale.US, "Clean finished, available RAM: %dMB, total RAM: %dMB",availableRam, totalRam));
                            // Dropping the reference makes scanProcesses build a new booster next
                            // time; until then a further tap cleans nothing.
                            booster = null;




                        }

                    });
                }



            }
        });
    }

    /**
     * Sets activityManager, progressbar, packageManager and the views that the listing methods and
     * the button handler write to.
     */
    private void loadApps() {
        progressbar= findViewById(R.id.cpuprogress);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Dismissed later by loadUsageStats or by the scan listener, once the list has an adapter.
        progressDialog.show();

        temperature=findViewById(R.id.temp);
        activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        coollist=findViewById(R.id.coollist);
        apptotal=findViewById(R.id.cpuapptotal);
        // Stored statically because CpuCoolerScanListener reads it; it must be set before
        // scanProcesses starts a scan.
        packageManager = getPackageManager();

        getBatteryTemperature();
        shimmer = new Shimmer();
        shimmer.start(temperature);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without usage access, the settings screen is opened instead; when the user returns,
            // onResume calls loadUsageStats.
            if (!isAccessGranted()) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                loadUsageStats();
            }
        } else {
            scanProcesses();
        }
    }

    /**
     * The booster kept in the field is the one the button later cleans with; the scan results
     * arrive in CpuCoolerScanListener.onFinished.
     */
    private void scanProcesses() {
        coolarralist.clear();
        booster = new RAMBooster(this);
        booster.setDebug(true);
        booster.setScanListener(new CpuCoolerScanListener(this));
        booster.startScan(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so with access granted loadUsageStats runs
        // twice on first open; each call clears the list first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadUsageStats();
        }

    }

    private RAMBooster booster;


    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state right
     * away. It unregisters on its first call, so the temperature is read once per loadApps.
     */
    private void getBatteryTemperature() {
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawTemperature = intent.getIntExtra("temperature", 0);
                // The extra is in tenths of a degree: 312 becomes 31.2 and is shown as "31.2°C"; a
                // missing extra gives "0.0°C".
                float temp = rawTemperature / 10.0F;
                temperature.setText(temp + "\u00B0C"); //"\u00B0" is for °

            }
        };
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void loadUsageStats(){
        SMCNTRSUNDMNCTS_RamAdapter coolAdapter;
        coolarralist.clear();
        try {
            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(USAGE_STATS_SERVICE); //"usagestats"
            long time = new Date().getTime();
            // The query asks for daily buckets that cover only the last 60000 ms, from time-60000
            // to time.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time-60000, time);
            if (stats.size() < 0) {
                return;
            }
            // Every entry is counted and read, from the last index down to 0.
            int size =stats.size();
            // The total counts every returned entry, including those skipped below for a zero
            // last-used time, so it can exceed the number of rows shown.
            apptotal.setText("Total Apps : " + size);

            for (int i = size - 1; i >= 0 ; i--) {
                UsageStats usageStats = stats.get(i);

                if(usageStats.getLastTimeStamp()>0l){
                    String packagename=usageStats.getPackageName();
                    ApplicationInfo ai=null;
                    try {
                        ai = packageManager.getApplicationInfo(packagename, 0);
                    } catch (PackageManager.NameNotFoundException e) {}

                    String appName = (String)(ai != null? packageManager.getApplicationLabel(ai) : "(unknown)");

                    ramBean=new RamBean();

                    // If the lookup fails the icon stays null and the row is still added, unlike
                    // in the scan-listener path.
                    Drawable icon = null;

                    try {
                        icon = getPackageManager().getApplicationIcon(packagename);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    ramBean.setIcon(icon);
                    ramBean.setName(appName);
                    coolarralist.add(ramBean);
                }

            }
            coolAdapter=new SMCNTRSUNDMNCTS_RamAdapter(this,coolarralist);
            progressDialog.dismiss();
            coollist.setAdapter(coolAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the usage-stats app-op for this app's uid; on KitKat itself the check is skipped and
     * access counts as granted. If the app's own package is not found, the result is false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * progressbar is only set in loadApps, so this and showProgressBar need loadApps to have run
     * first.
     */
    private void hideProgressBar() {
        progressbar.setVisibility(View.GONE);

    }
    private void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

}
