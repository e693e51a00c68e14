/*
 * Scans for junk through a bound CleanJunkService, shows the four resulting categories as
 * collapsible, checkable lists with a running size total, and deletes the checked entries in the
 * background. onCreate wires the views and listeners, then checkAccessAndLoad either sends the
 * user to the usage access settings or binds the service. onServiceConnected starts the scan, and
 * onScanFinished hands the categories to showScanResult a single time. showScanResult fills the
 * item lists and builds the four RecyclerViews through the per-category builders, which share the
 * SYSTEM_CHOICE and systemRVAdapter fields. The clean button runs DeleteJunkTask, which deletes
 * the checked entries read from SystemRVAdapter's static lists, then closes this screen and opens
 * the home screen.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fxn.stash.Stash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rhl.smcont.superboosterspeedphoneboostercleancache.Services.JunkCategory;
import rhl.smcont.superboosterspeedphoneboostercleancache.Services.JunkItem;
import rhl.smcont.superboosterspeedphoneboostercleancache.Services.CleanJunkService;
import rhl.smcont.superboosterspeedphoneboostercleancache.Utils.FileSizeUtils;
import rhl.smcont.superboosterspeedphoneboostercleancache.myjunk.ApkPojo;
import rhl.smcont.superboosterspeedphoneboostercleancache.myjunk.LogPojo;
import rhl.smcont.superboosterspeedphoneboostercleancache.myjunk.SystemCache;
import rhl.smcont.superboosterspeedphoneboostercleancache.myjunk.SystemRVAdapter;
import rhl.smcont.superboosterspeedphoneboostercleancache.myjunk.TempPojo;

/**
 * Screen that lists four junk categories from CleanJunkService and deletes the checked entries.
 * Every lookup by index assumes the category list holds system cache at 0, APK files at 1, logs at
 * 2 and temp files at 3. showScanResult() and the checkbox listeners read all four positions.
 */
public class SMCNTRSUNDMNCTS_ClearJunk extends AppCompatActivity implements CleanJunkService.CleanJunkListener{
    ExpandableListView expandablelistclear;
    CheckBox syscheckbox,apkcheckbox,logcheckbox,tempcheckbox;
    LinearLayout syslin,apklin,loglin,templin,textnull;
    TextView sysname,sysize_size,apkname,apk_size,logname,temp_size,tempname,log_size,title;
    RecyclerView rvSystemCache,rvLog,rvApk,rvTemp;
    /**
     * Each category keeps the same trio of flags, here for temp files. tempcheck is the checked
     * state given to every row when the list is built. clicktempcheck tells tempmethod whether its
     * caller was the checkbox (true) or the header row (false). firsttempcheck stays true until
     * the first build is done. The first two start as null and are defaulted inside tempmethod.
     */
    Boolean tempcheck,clicktempcheck;
    Boolean firsttempcheck=true;
    /**
     * The same trio for APK files, read and written by apkmethod and the APK checkbox and header
     * listeners.
     */
    Boolean apkchek,clickapkchek;
    Boolean firstapkchek=true;
    /**
     * The same trio for log files, handled by logmethod.
     */
    Boolean logcheck,clicklogcheck;
    Boolean firstlogcheck=true;
    /**
     * The same trio for system cache, handled by sysmethod.
     */
    Boolean systemcheck,clicksystemcheck;
    Boolean firstsystemcheck=true;
    ProgressBar progressbar;
    private ProgressDialog dialog;
    /**
     * maintotal is the size of all four categories together, and total is the size currently
     * selected for cleaning. Both start equal in showScanResult(). After that the checkboxes add or
     * subtract a whole category size: a 300 MB total minus an unchecked 40 MB APK category shows
     * 260 MB.
     */
    public static long total,secondtotal,maintotal;
    ImageView cleanjunk,back;
    /**
     * Each builder overwrites this just before it creates its adapter, so the last builder to run
     * decides its value. After showScanResult it holds 0, because sysmethod runs last there.
     */
    public int SYSTEM_CHOICE = 0;//system cache(0),apk(1),log(2),temp(3)
    /**
     * Each builder replaces this with a new adapter, so it only refers to the list built most
     * recently.
     */
    SystemRVAdapter systemRVAdapter;
    /**
     * Static, so the header label outlives this instance; the checkbox listeners and
     * showScanResult write the formatted total into it.
     */
    public static TextView totalsize;
    /**
     * Static and replaced by the service's own list in onScanFinished. The activity reads it only
     * by fixed index 0 to 3.
     */
    public static List<JunkCategory> junklist = new ArrayList<>();
    /**
     * Row objects for the system cache list; sysmethod clears the list and refills it with new
     * objects on every build.
     */
    public static ArrayList<SystemCache> systemCacheArrayList = new ArrayList<>();
    public static ArrayList<ApkPojo> apkArrayList = new ArrayList<>();
    public static ArrayList<LogPojo> logArrayList = new ArrayList<>();
    public static ArrayList<TempPojo> tempArrayList = new ArrayList<>();
    public CleanJunkService cleanJunkService;
    public boolean serviceBound = false;
    private ServiceConnection mServiceConnection;
    boolean already = true;
    /**
     * Item lists for the four categories, empty until showScanResult points them at the scan's
     * category item lists.
     */
    List<JunkItem> system_cache = new ArrayList<>();
    List<JunkItem> apk_clean = new ArrayList<>();
    List<JunkItem> log_clean = new ArrayList<>();
    List<JunkItem> tmp_clean = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_clear_junk);
        ImageView cleangif=findViewById(R.id.cleangif2);
        Glide.with(this).asGif().load(R.raw.logo_clean).into(cleangif);


        // Both back views call onBackPressed; the same field is reused for the second view, so
        // after onCreate it holds the view found by id back3.
        back=findViewById(R.id.back1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        back=findViewById(R.id.back3);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Stash.init(getApplicationContext());
        expandablelistclear=findViewById(R.id.expandablelistclear);
        totalsize=findViewById(R.id.junkapptotal);
        title=findViewById(R.id.textView);
        progressbar=findViewById(R.id.junkprogress);
        textnull=findViewById(R.id.textnull);

        sysname=findViewById(R.id.sysname);
        sysize_size=findViewById(R.id.sysize_size);

        apkname=findViewById(R.id.apkname);
        apk_size=findViewById(R.id.apk_size);

        logname=findViewById(R.id.logname);
        log_size=findViewById(R.id.log_size);

        tempname=findViewById(R.id.tempname);
        temp_size=findViewById(R.id.temp_size);

        templin=findViewById(R.id.templin);
        syslin=findViewById(R.id.syslin);
        loglin=findViewById(R.id.loglin);
        apklin=findViewById(R.id.apklin);

        syscheckbox=findViewById(R.id.syscheckbox);
        apkcheckbox=findViewById(R.id.apkcheckbox);
        logcheckbox=findViewById(R.id.logcheckbox);
        tempcheckbox=findViewById(R.id.tempcheckbox);
        rvSystemCache=findViewById(R.id.rv_system_cache);
        rvApk=findViewById(R.id.rv_apk);
        rvLog=findViewById(R.id.rv_log);
        rvTemp=findViewById(R.id.rv_temp);

        // junklist is static and survives from an earlier visit, so it is emptied here along with
        // the item lists before any new scan result arrives.
        try {
            system_cache.clear();
            apk_clean.clear();
            log_clean.clear();
            tmp_clean.clear();
            junklist.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggling the box adds or removes the whole category size and rebuilds the list so every
        // row takes the new state. The listeners require junklist to hold at least four
        // categories; a toggle before the first scan result reaches an index that does not exist.
        syscheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                if (checkBox.isChecked()) {
                    systemcheck = true;
                    clicksystemcheck = true;
                    sysmethod();

                    // Example: with total at 180 MB after the box was unchecked, a 120 MB system
                    // cache category brings it back to 300 MB when the box is checked again.
                    total = total + junklist.get(0).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));

                } else {
                    systemcheck = false;
                    clicksystemcheck = true;
                    // The size is subtracted before sysmethod rebuilds the rows as unchecked; the
                    // order does not affect the total because the size comes straight from
                    // junklist.
                    total = total - junklist.get(0).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    sysmethod();
                }
            }
        });
        apkcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                if (checkBox.isChecked()) {
                    apkchek = true;
                    clickapkchek = true;
                    // Same arithmetic as the system cache box, using the APK category at index 1.
                    total = total + (junklist.get(1).totalSize);
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    apkmethod();
                } else {
                    apkchek = false;
                    clickapkchek = true;
                    total = total - (junklist.get(1).totalSize);
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    apkmethod();
                }
            }
        });
        logcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                if (checkBox.isChecked()) {
                    logcheck = true;
                    clicklogcheck = true;
                    // Same arithmetic, using the log category at index 2.
                    total = total + junklist.get(2).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    logmethod();
                } else {
                    logcheck = false;
                    clicklogcheck = true;
                    total = total - junklist.get(2).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    logmethod();
                }
            }
        });

        tempcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                if (checkBox.isChecked()) {
                    tempcheck = true;
                    clicktempcheck = true;
                    // Same arithmetic, using the temp category at index 3.
                    total = total + junklist.get(3).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    tempmethod();
                } else {
                    tempcheck = false;
                    clicktempcheck = true;
                    total = total - junklist.get(3).totalSize;
                    totalsize.setText("Total Size : " + FileSizeUtils.formatSize(total));
                    tempmethod();
                }
            }
        });

        // Either opens the usage access settings or starts the scan. When the user returns from
        // settings with access granted, onResume starts the scan.
        checkAccessAndLoad(this);

        // The dialog stays up until showScanResult() dismisses it after the first non-empty scan result.
        dialog = new ProgressDialog(this);

        dialog.setMessage("please wait...");
        dialog.show();
        // Each tap starts a new DeleteJunkTask, and the task closes this screen when it finishes.
        cleanjunk = findViewById(R.id.cleanjunk);
        cleanjunk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteJunkTask().execute();

            }
        });
    }

    /**
     * Children are removed first because File.delete() only removes empty directories. The boolean
     * result of delete() is not checked, so a failed deletion passes silently, as does a folder
     * that cannot be listed.
     */
    void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (fileOrDirectory.isDirectory() && children != null)
            for (File child : children)
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Requires at least four categories in junklist. It recomputes both totals from the category
     * sizes, fills the labels, builds each list once and dismisses the wait dialog. Only after
     * that does it attach the header click listeners, so a header tap cannot reach a builder
     * before the item lists are set.
     */
    public void showScanResult(){
        total=0;
        secondtotal=0;
        maintotal=0;

        // Example: categories of 120, 40, 15 and 125 MB give maintotal 300 MB, and total and
        // secondtotal both start at 300 MB.
        maintotal = maintotal + junklist.get(0).totalSize;
        maintotal = maintotal + junklist.get(1).totalSize;
        maintotal = maintotal + junklist.get(2).totalSize;
        maintotal = maintotal + junklist.get(3).totalSize;
        total=maintotal;
        secondtotal=maintotal;
        // These assignments share the category's own item lists rather than copying them, so the
        // builders read exactly what the scan returned.
        system_cache = junklist.get(0).items;
        apk_clean = junklist.get(1).items;
        log_clean = junklist.get(2).items;
        tmp_clean = junklist.get(3).items;
        totalsize.setText("Total Size : " + FileSizeUtils.formatSize(maintotal));

        sysname.setText(junklist.get(0).name);
        sysize_size.setText(FileSizeUtils.formatSize(junklist.get(0).totalSize));

        apkname.setText(junklist.get(1).name);
        apk_size.setText(FileSizeUtils.formatSize(junklist.get(1).totalSize));

        logname.setText(junklist.get(2).name);
        log_size.setText(FileSizeUtils.formatSize(junklist.get(2).totalSize));

        tempname.setText(junklist.get(3).name);
        temp_size.setText(FileSizeUtils.formatSize(junklist.get(3).totalSize));

        // On the first result the click flags are still null. Each builder therefore defaults its
        // flag to false and takes its first-build branch, which lists every row as checked.
        tempmethod();
        logmethod();
        apkmethod();
        sysmethod();
        dialog.dismiss();

        // A header tap sets the click flag to false so the builder skips the rebuild. Once the
        // first build is done, the tap only flips visibility: a visible list is hidden and a
        // hidden one is shown.
        templin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicktempcheck = false;
                tempmethod();
            }
        });
        syslin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicksystemcheck = false;
                sysmethod();
            }
        });
        apklin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickapkchek = false;
                apkmethod();
            }
        });
        loglin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicklogcheck = false;
                logmethod();
            }
        });

    }


    /**
     * Has three branches. A checkbox toggle (clicklogcheck true) rebuilds the list with all rows
     * set to logcheck and makes it visible. The first call otherwise builds it once and clears
     * firstlogcheck. Any later header tap only toggles visibility. A null logcheck defaults to
     * true, so rows start checked to match the category size counted in the total.
     */
    private void logmethod() {
        if (clicklogcheck == null) {
            clicklogcheck = false;
        }
        if (clicklogcheck) {
            logArrayList.clear();
            rvLog.setVisibility(View.VISIBLE);
            SYSTEM_CHOICE=2;
            if (logcheck == null) {
                logcheck = true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvLog.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The rebuild branch can run many times on the same view, so a divider is added only
            // when none is present yet; without this check each toggle would stack another
            // divider.
            if (rvLog.getItemDecorationCount() == 0) rvLog.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvLog.setAdapter(systemRVAdapter);
            for (int i = 0; i < log_clean.size(); i++) {
                LogPojo logPojo = new LogPojo();
                logPojo.setName(log_clean.get(i).name);
                logPojo.setThumb(log_clean.get(i).icon);
                // Every row gets the category state, so a checkbox toggle replaces any per-row
                // choice made earlier in this list.
                logPojo.setChecked(logcheck);
                logPojo.setPath(log_clean.get(i).path);
                logPojo.setSize(log_clean.get(i).size);
                logArrayList.add(logPojo);
            }
            systemRVAdapter.notifyDataSetChanged();
        }
        else if(firstlogcheck) {
            logArrayList.clear();
            SYSTEM_CHOICE=2;
            if (logcheck == null) {
                logcheck = true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvLog.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // This branch runs at most once per instance, because firstlogcheck is cleared below,
            // so the divider is added unconditionally.
            rvLog.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvLog.setAdapter(systemRVAdapter);
            for (int i = 0; i < log_clean.size(); i++) {
                LogPojo logPojo = new LogPojo();
                logPojo.setName(log_clean.get(i).name);
                logPojo.setThumb(log_clean.get(i).icon);
                logPojo.setChecked(logcheck);
                logPojo.setPath(log_clean.get(i).path);
                logPojo.setSize(log_clean.get(i).size);
                logArrayList.add(logPojo);

            }
            systemRVAdapter.notifyDataSetChanged();
            firstlogcheck =false;
        }
        else {
            // Reached only after the first build, from a header tap, and it hides or shows the
            // list without rebuilding it.
            if (rvLog.getVisibility() == View.VISIBLE) {
                rvLog.setVisibility(View.GONE);
            } else {
                rvLog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same three branches as logmethod, for the system cache list in rvSystemCache,
     * driven by clicksystemcheck, systemcheck and firstsystemcheck.
     */
    private void sysmethod() {
        if (clicksystemcheck == null) {
            clicksystemcheck = false;
        }
        if (clicksystemcheck){
            systemCacheArrayList.clear();
            SYSTEM_CHOICE=0;
            if(systemcheck==null){
                systemcheck=true;
            }
            rvSystemCache.setVisibility(View.VISIBLE);
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvSystemCache.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            if (rvSystemCache.getItemDecorationCount() == 0) rvSystemCache.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvSystemCache.setAdapter(systemRVAdapter);
            for (int i = 0; i < system_cache.size(); i++) {
                SystemCache systemCache = new SystemCache();
                systemCache.setName(system_cache.get(i).name);
                systemCache.setThumb(system_cache.get(i).icon);
                systemCache.setChecked(systemcheck);
                // For system cache rows the stored path is the package name, not a file path;
                // DeleteJunkTask turns it into a folder under Android/data.
                systemCache.setPath(system_cache.get(i).packageName);
                systemCache.setSize(system_cache.get(i).size);
                systemCacheArrayList.add(systemCache);
            }
            systemRVAdapter.notifyDataSetChanged();
        }
        else if (firstsystemcheck){
            systemCacheArrayList.clear();
            SYSTEM_CHOICE=0;
            if(systemcheck==null){
                systemcheck=true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvSystemCache.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvSystemCache.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvSystemCache.setAdapter(systemRVAdapter);
            for (int i = 0; i < system_cache.size(); i++) {
                SystemCache systemCache = new SystemCache();
                systemCache.setName(system_cache.get(i).name);
                systemCache.setThumb(system_cache.get(i).icon);
                systemCache.setChecked(systemcheck);
                systemCache.setPath(system_cache.get(i).packageName);
                systemCache.setSize(system_cache.get(i).size);
                systemCacheArrayList.add(systemCache);

            }
            systemRVAdapter.notifyDataSetChanged();
            firstsystemcheck=false;
        }
        else{
            if (rvSystemCache.getVisibility() == View.VISIBLE) {
                rvSystemCache.setVisibility(View.GONE);
            } else {
                rvSystemCache.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same three branches as logmethod, for the APK list in rvApk, driven by
     * clickapkchek, apkchek and firstapkchek.
     */
    private void apkmethod() {
        if (clickapkchek == null) {
            clickapkchek = false;
        }
        if (clickapkchek) {
            apkArrayList.clear();
            rvApk.setVisibility(View.VISIBLE);
            SYSTEM_CHOICE=1;
            if (apkchek == null) {
                apkchek = true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvApk.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            if (rvApk.getItemDecorationCount() == 0) rvApk.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvApk.setAdapter(systemRVAdapter);
            for (int i = 0; i < apk_clean.size(); i++) {
                ApkPojo apkPojo = new ApkPojo();
                apkPojo.setName(apk_clean.get(i).name);
                apkPojo.setThumb(apk_clean.get(i).icon);
                apkPojo.setChecked(apkchek);
                // APK rows store a real file path, which DeleteJunkTask passes straight to
                // File.delete.
                apkPojo.setPath(apk_clean.get(i).path);
                apkPojo.setSize(apk_clean.get(i).size);
                apkArrayList.add(apkPojo);

            }
            systemRVAdapter.notifyDataSetChanged();
        }
        else if(firstapkchek) {
            apkArrayList.clear();
            SYSTEM_CHOICE=1;
            if (apkchek == null) {
                apkchek = true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvApk.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvApk.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvApk.setAdapter(systemRVAdapter);
            for (int i = 0; i < apk_clean.size(); i++) {
                ApkPojo apkPojo = new ApkPojo();
                apkPojo.setName(apk_clean.get(i).name);
                apkPojo.setThumb(apk_clean.get(i).icon);
                apkPojo.setChecked(apkchek);
                apkPojo.setPath(apk_clean.get(i).path);
                apkPojo.setSize(apk_clean.get(i).size);
                apkArrayList.add(apkPojo);

            }
            systemRVAdapter.notifyDataSetChanged();
            firstapkchek=false;
        }
        else {
            if (rvApk.getVisibility() == View.VISIBLE) {
                rvApk.setVisibility(View.GONE);
            } else {
                rvApk.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same three branches as logmethod, for the temp list in rvTemp, driven by
     * clicktempcheck, tempcheck and firsttempcheck.
     */
    private void tempmethod() {
        if (clicktempcheck == null) {
            clicktempcheck = false;
        }
        if (clicktempcheck) {
            tempArrayList.clear();
            SYSTEM_CHOICE=3;
            if (tempcheck == null) {
                tempcheck = true;
            }
            rvTemp.setVisibility(View.VISIBLE);
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvTemp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            if (rvTemp.getItemDecorationCount() == 0) rvTemp.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvTemp.setAdapter(systemRVAdapter);
            for (int i = 0; i < tmp_clean.size(); i++) {
                TempPojo tempPojo = new TempPojo();
                tempPojo.setName(tmp_clean.get(i).name);
                tempPojo.setThumb(tmp_clean.get(i).icon);
                tempPojo.setChecked(tempcheck);
                tempPojo.setPath(tmp_clean.get(i).path);
                tempPojo.setSize(tmp_clean.get(i).size);
                tempArrayList.add(tempPojo);
            }
            systemRVAdapter.notifyDataSetChanged();
        }
        else if (firsttempcheck) {
            tempArrayList.clear();
            SYSTEM_CHOICE=3;
            if (tempcheck == null) {
                tempcheck = true;
            }
            systemRVAdapter = new SystemRVAdapter(SYSTEM_CHOICE);
            rvTemp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvTemp.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
            rvTemp.setAdapter(systemRVAdapter);
            for (int i = 0; i < tmp_clean.size(); i++) {
                TempPojo tempPojo = new TempPojo();
                tempPojo.setName(tmp_clean.get(i).name);
                tempPojo.setThumb(tmp_clean.get(i).icon);
                tempPojo.setChecked(tempcheck);
                tempPojo.setPath(tmp_clean.get(i).path);
                tempPojo.setSize(tmp_clean.get(i).size);
                tempArrayList.add(tempPojo);
            }
            systemRVAdapter.notifyDataSetChanged();
            firsttempcheck =false;
        }
        else {
            if (rvTemp.getVisibility() == View.VISIBLE) {
                rvTemp.setVisibility(View.GONE);
            } else {
                rvTemp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Usage access is checked only from API 21; on older releases the scan starts directly.
     */
    public void checkAccessAndLoad(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (!isAccessGranted()) {
                startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                loaddata();
            }
        } else {

            loaddata();
        }
    }

    /**
     * Without usage access onCreate has already opened its settings, so a return without granting
     * it does not open them again; with access the scan starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isAccessGranted()) loaddata();
    }
    /**
     * Binding creates the service if needed, and the scan starts only once the connection hands
     * back the service. Each call creates a new connection and a new scan, and unbinds the one
     * before; onDestroy unbinds the last.
     */
    private void loaddata() {

        if (mServiceConnection != null) unbindService(mServiceConnection);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for the local binder CleanJunkService returns from onBind in
                // this process.
                CleanJunkService.LocalBinder binder = (CleanJunkService.LocalBinder) service;
                cleanJunkService = binder.getService();
                // Registering this activity as listener routes onScanFinished back here. It is set
                // before startScan so the result cannot arrive without a receiver.
                cleanJunkService.setCleanListener(SMCNTRSUNDMNCTS_ClearJunk.this);
                cleanJunkService.startScan();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Reached when the service's process ends unexpectedly; the listener is detached
                // so the service no longer calls into this activity.
                cleanJunkService.setCleanListener(null);
                cleanJunkService = null;
                serviceBound = false;
            }
        };
        Intent intent = new Intent(this, CleanJunkService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceConnection != null) unbindService(mServiceConnection);
    }

    @Override
    public void onScanStarted(Context ctx) {
    }

    @Override
    public void onScanFinished(Context context, List<JunkCategory> categories) {
        // The previous list object is emptied before the reference is replaced with the service's
        // categories.
        junklist.clear();
        junklist = categories;
        if (junklist.size() > 0) {
            // With access granted, onCreate and onResume each call loaddata, so more than one scan
            // can finish. The already flag lets only the first non-empty result build the screen;
            // later results only replace junklist.
            if (already) {
                showScanResult();
                already = false;
                if (cleanjunk.getVisibility() != View.VISIBLE) {
                    cleanjunk.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // An empty result ends the wait: the dialog closes, the empty-state view shows and the
            // clean button is hidden, so DeleteJunkTask cannot start.
            dialog.dismiss();
            textnull.setVisibility(View.VISIBLE);
            cleanjunk.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(Context ctx, String s, int i, String path) {


    }

    @Override
    public void onCleanStarted(Context ctx) {

    }
    @Override
    public void onCleanFinished(Context ctx, long cleaned) {
    }

    /**
     * Hidden again in onPostExecute once deletion ends; shown only while DeleteJunkTask runs.
     */
    private void hideProgressBar(){

        progressbar.setVisibility(View.GONE);
    }
    private void showProgressBar(){
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the file deletions in
     * doInBackground, which runs on a worker thread.
     */
    class DeleteJunkTask extends AsyncTask<Void, Integer, String> {

        DeleteJunkTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();

        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(Void... voids) {

            // Deletion reads the static lists held on SystemRVAdapter, not this activity's row
            // lists, and removes only entries whose isChecked is true. APK, temp and log entries
            // are single files, and a failed delete is not reported.
            if (SystemRVAdapter.apkarralist.size() > 0) {
                for (int i = 0; i < SystemRVAdapter.apkarralist.size(); i++) {
                    if (SystemRVAdapter.apkarralist.get(i).isChecked()) {
                        String apkFilePath = SystemRVAdapter.apkarralist.get(i).getPath();
                        File apkFile = new File(apkFilePath);
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }


                    }
                }

            }

            // Temp entries are handled like APK entries: each checked path that exists is deleted
            // as one file.
            if (SystemRVAdapter.templist.size() > 0) {
                for (int i = 0; i < SystemRVAdapter.templist.size(); i++) {
                    if (SystemRVAdapter.templist.get(i).isChecked()) {
                        String tempFilePath = SystemRVAdapter.templist.get(i).getPath();
                        File junkFile = new File(tempFilePath);
                        if (junkFile.exists()) {
                            junkFile.delete();
                        }


                    }
                }

            }
            // Log entries are handled the same way.
            if (SystemRVAdapter.loglist.size() > 0) {
                for (int i = 0; i < SystemRVAdapter.loglist.size(); i++) {
                    if (SystemRVAdapter.loglist.get(i).isChecked()) {
                        String logFilePath = SystemRVAdapter.loglist.get(i).getPath();
                        File junkFile = new File(logFilePath);
                        if (junkFile.exists()) {
                            junkFile.delete();
                        }


                    }
                }

            }
            // Each checked system cache entry names a package whose cache entries under
            // Android/data on external storage are removed.
            if (SystemRVAdapter.systemCacheArrayList.size() > 0) {
                for (int i = 0; i < SystemRVAdapter.systemCacheArrayList.size(); i++) {
                    if (SystemRVAdapter.systemCacheArrayList.get(i).isChecked()) {
                        // the stored path is the package name of the app whose data folder is cleaned
                        String junkFilePath = SystemRVAdapter.systemCacheArrayList.get(i).getPath();
                        String subFolder = "/Android/data/" + junkFilePath + "/";
                        // Example: a package name p gives the external storage root followed by
                        // /Android/data/p/.
                        String path = Environment.getExternalStorageDirectory() + subFolder;
                        File junkFile = new File(path);
                        if (junkFile.exists()) {
                            File[] array = junkFile.listFiles();
                            // A folder that cannot be listed gives null and is left alone.
                            if (array != null && array.length > 0) {
                                for (File c : array) {
                                    // Only names containing "cache" are removed, rebuilt from the
                                    // folder path and checked for existence first; the app's other
                                    // data stays.
                                    if (c.getName().contains("cache") || c.getName().contains("Cache") || c.getName().contains("download_cache")) {
                                        // path already ends with a slash, so this adds a second
                                        // one; java.io.File removes duplicate separators when it
                                        // builds the path.
                                        File file = new File(path + "/" + c.getName());
                                        if (file.exists()) {
                                            deleteRecursive(file);
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }
            return "You are at PostExecute";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressBar();
            // finish runs before the home screen starts, so this screen is not kept on the back
            // stack behind the home screen.
            finish();
                Intent intent = new Intent(SMCNTRSUNDMNCTS_ClearJunk.this, SMCNTRSUNDMNCTS_HomeActivity.class);
                startActivity(intent);

        }

    }

}
