/*
 * Lets the user pick installed non-system apps to lock and turn a lock service on or off. onCreate
 * loads a banner ad and starts a background task that lists the apps. On the main thread, the task
 * fills the adapter's list, ticks the apps saved in shared preferences and sets the button label
 * from whether the service is running. Each onResume checks usage access and then overlay
 * permission, showing a dialog for the first one missing. A button click either saves the ticked
 * package names and sends a restart broadcast, or stops the service and reloads the list.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Prefrence.SMCNTRSUNDMNCTS_SharedPreference;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_RestartReciever;

public class SMCNTRSUNDMNCTS_AppLockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The string set under SHARED_PREF_KEY_STRINGSET holds the package names written by onClick
     * and read back in onPostExecute.
     */
    public static final String SHARED_PREF_NAME = "sharedPrefName";
    public static final String SHARED_PREF_KEY_STRINGSET = "stringSet";
    public static final String SHARED_PREF_KEY_PASSWORD = "savedPassword";
    public static final String SHARED_PREF_KEY_SELECTED_QUESTION = "selectedQuestion";
    public static final String SHARED_PREF_KEY_SELECTED_ANSWER = "selectedAnswer";
    public static final String INTENT_KEY_ENTERED_PASSWORD = "enteredPassword";
    private static final String TAG = "AppLockActivity";

    private Context context;
    private ProgressBar progressBar;
    private RecyclerView rvInstalledApps;
    private Button btnService;
    private PackageManager packageManager;
    private ArrayList<SMCNTRSUNDMNCTS_InstalledApps> appLockArrayList;
    private SMCNTRSUNDMNCTS_InstalledAppsAdapter appLockAdapter;

    private SharedPreferences sharedPreferences;
    /**
     * Recomputed on each button click while the service is not running.
     */
    private boolean atLeastOneSelected;

    /**
     * Request codes the two dialog fragments pass to startActivityForResult when opening system
     * settings screens.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    public static int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 12345;

    SMCNTRSUNDMNCTS_SharedPreference sharedPreference2;

    AdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_app_lock);

        loadBanner();

        sharedPreference2 = new SMCNTRSUNDMNCTS_SharedPreference();
        initialize();
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission()
    {
        // Starts as allowed, so the result is true whenever the SDK check below is skipped;
        // checkPermissions only calls this on M or later.
        int mode = AppOpsManager.MODE_ALLOWED;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // checkOpNoThrow returns a mode instead of throwing, and any mode other than
            // MODE_ALLOWED counts as no access.
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
        }

        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Dialog whose allow image opens the system Usage Access settings list, where the user grants
     * access by hand; the result is delivered to this fragment.
     */
    public static class UsageAcessDialogFragment extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
            dialog.setContentView(R.layout.smcntrsundmncts_dialog_delete);

            LinearLayout cuslayout = dialog.findViewById(R.id.cuslayout);

            // Sizes the box as a share of the screen, scaled from a 1080x1920 design. On a
            // 720x1280 screen, 720*959/1080 = 639 and 1280*474/1920 = 316 pixels; multiplying
            // before dividing keeps integer precision.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 959 / 1080, getResources().getDisplayMetrics().heightPixels * 474 / 1920);
            param.gravity = Gravity.CENTER;

            cuslayout.setLayoutParams(param);

            ImageView allow = dialog.findViewById(R.id.allow);

            allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);

                    dialog.dismiss();
                }
            });

            dialog.show();

            return dialog;
        }
    }



    /**
     * Runs on every resume, so coming back from a settings screen repeats the check and moves on
     * to the next missing permission. Usage access is asked first, and overlay permission only
     * once usage access is granted. Below M nothing is checked.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check for permission
            if (!hasUsageStatsPermission()) {
                // This runs on every resume while access is missing, so a dialog still shown
                // from an earlier resume is kept rather than another added.
                if (getSupportFragmentManager().findFragmentByTag("Usage Access") != null) return;
                // show dialog
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                DialogFragment dialog = new UsageAcessDialogFragment();
                transaction.add(dialog, "Usage Access");
                // Allowing state loss avoids an IllegalStateException if the state has already
                // been saved.
                transaction.commitAllowingStateLoss();
            } else {
                // The tag lookup stops a second overlay dialog from stacking when resume fires
                // while one is already open.
                if (!Settings.canDrawOverlays(this) && getSupportFragmentManager().findFragmentByTag("Overlay Permission") == null) {
                    new OverlayPermissionDialogFragment().show(getSupportFragmentManager(), "Overlay Permission");
                }
            }
        }
    }


    /**
     * Alert dialog whose Allow button opens the overlay permission screen for this package only,
     * through a package: URI.
     */
    public static class OverlayPermissionDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.ovarlay_permission_description)
                    .setTitle("Overlay Permission")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);

                        }
                    });
            return builder.create();
        }
    }

    /**
     * The empty ArrayList is shared by reference with the adapter, so every later change to
     * appLockArrayList must be followed by notifyDataSetChanged. Process type 1 makes rows toggle
     * through their checkboxes. The load task starts last, after every field it touches is set.
     */
    private void initialize() {
        context = this;
        packageManager = getPackageManager();
        progressBar = findViewById(R.id.progress_bar);
        btnService = findViewById(R.id.btn_service);
        rvInstalledApps = findViewById(R.id.rv_installed_apps);
        appLockArrayList = new ArrayList<>();
        appLockAdapter = new SMCNTRSUNDMNCTS_InstalledAppsAdapter(SMCNTRSUNDMNCTS_AppLockActivity.this, appLockArrayList, 1);
        rvInstalledApps.setLayoutManager(new LinearLayoutManager(SMCNTRSUNDMNCTS_AppLockActivity.this, LinearLayoutManager.VERTICAL, false));
        rvInstalledApps.setAdapter(appLockAdapter);
        btnService.setOnClickListener(this);
        // sharedPreferences is not set here; onPostExecute assigns it, and that is also where the
        // button becomes visible.
        new LoadInstalledAppsAsyncTask().execute();
    }

    /**
     * The running state of the service, not the button label, decides which branch runs.
     */
    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only the currently checked apps are saved as the locked set
        Set<String> stringSet = new HashSet<>();

        // Turning on: collect every ticked app. If none is ticked, nothing is saved or sent and
        // only a toast is shown.
        if (!isMyServiceRunning(SMCNTRSUNDMNCTS_AppLockService.class)) {
            atLeastOneSelected = false;
            for(int i = 0; i< appLockArrayList.size(); i++){
                if (appLockArrayList.get(i).isChecked()){
                    stringSet.add(appLockArrayList.get(i).getPackageName());
                    atLeastOneSelected = true;
                }
            }

            if (atLeastOneSelected){
                // Replaces the previous set, so unticked apps drop out of it; apply writes
                // asynchronously.
                editor.putStringSet(SHARED_PREF_KEY_STRINGSET, stringSet);
                editor.apply();

                // Explicit broadcast with action "restartservice" to the restart receiver; this
                // activity does not start the service directly.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("restartservice");
                broadcastIntent.setClass(SMCNTRSUNDMNCTS_AppLockActivity.this, SMCNTRSUNDMNCTS_RestartReciever.class);
                this.sendBroadcast(broadcastIntent);
                btnService.setText("Switch off AppLock");
            }else {
                Toast.makeText(SMCNTRSUNDMNCTS_AppLockActivity.this, "Please select at least one app to lock", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Turning off: the saved set is kept, so the reload below ticks the same apps again.
            stopService(new Intent(SMCNTRSUNDMNCTS_AppLockActivity.this, SMCNTRSUNDMNCTS_AppLockService.class));
            btnService.setText("Switch on AppLock");

            // The task appends to the list, so without this clear every entry would appear twice;
            // notifying right away empties the list on screen.
            appLockArrayList.clear();
            appLockAdapter.notifyDataSetChanged();
            new LoadInstalledAppsAsyncTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadInstalledAppsAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled off the main thread so the list the adapter reads is never changed while the
         * RecyclerView may be using it.
         */
        private final ArrayList<SMCNTRSUNDMNCTS_InstalledApps> loadedApps = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            loadInstalledUserApps(loadedApps);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The button stays hidden until the list and the preferences are ready, which keeps
            // onClick from running before sharedPreferences is assigned.
            progressBar.setVisibility(View.GONE);
            btnService.setVisibility(View.VISIBLE);
            appLockArrayList.addAll(loadedApps);
            appLockAdapter.notifyDataSetChanged();


            // Preferences are read only here, after the list exists, so each saved package name
            // can be matched to a row.
            sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
            Set<String> stringSet = sharedPreferences.getStringSet(SHARED_PREF_KEY_STRINGSET, null);

            if (stringSet != null) {
                List<String> stringList = new ArrayList<>(stringSet);

                // Compares each row with each saved name, ignoring case, so n rows and m names
                // take n*m comparisons. Saved names with no installed app are skipped.
                for (int i = 0; i < appLockArrayList.size(); i++) {
                    for (int j = 0; j < stringList.size(); j++) {
                        if (stringList.get(j).equalsIgnoreCase(appLockArrayList.get(i).getPackageName())) {
                            appLockArrayList.get(i).setChecked(true);
                        }
                    }
                }

                appLockAdapter.notifyDataSetChanged();
            }

            // The label follows the actual service state, so a service still running from an
            // earlier session shows "Switch off AppLock".
            if (!isMyServiceRunning(SMCNTRSUNDMNCTS_AppLockService.class)) {
                btnService.setText("Switch on AppLock");
            } else {
                btnService.setText("Switch off AppLock");
            }
        }
    }


    /**
     * Runs on the worker thread and appends to the task's own list. onPostExecute moves the entries
     * into the list the adapter reads, on the main thread, and notifies the adapter.
     */
    private void loadInstalledUserApps(List<SMCNTRSUNDMNCTS_InstalledApps> loadedApps) {
        // Returns every installed application, system ones included; the filter below removes
        // them.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : installedApps) {
            // FLAG_SYSTEM is the lowest bit, so the masked value is 0 or 1 and apps without the
            // flag pass; this app's own package is also left out.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                    && !applicationInfo.packageName.equalsIgnoreCase(getPackageName())) {
                String name = "Unknown";
                Drawable icon = null;

                // If a lookup fails, the name stays "Unknown" and/or the icon stays null, and the
                // row is still added.
                try {
                    name = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(applicationInfo.packageName, 0));
                    icon = packageManager.getApplicationIcon(applicationInfo.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                SMCNTRSUNDMNCTS_InstalledApps apps = new SMCNTRSUNDMNCTS_InstalledApps();
                apps.setAppName(name);
                apps.setPackageName(applicationInfo.packageName);
                apps.setImage(icon);

                loadedApps.add(apps);
            }
        }
    }

    /**
     * Matches running services by full class name; Integer.MAX_VALUE removes the cap on how many
     * services are returned.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service status", "Running");
                return true;
            }
        }
        Log.i("Service status", "Not running");
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The request comes from ConsentSDK, so it follows the consent state that library holds.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

}
