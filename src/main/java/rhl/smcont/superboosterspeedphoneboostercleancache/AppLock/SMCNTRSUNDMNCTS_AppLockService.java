/*
 * Runs as a foreground service that checks each second which app is in front and, when its package
 * is in the saved set, shows a full-screen pattern dialog above it. The timer task compares
 * currentApp with previousApp so that the dialog appears once per entry into a locked app, and it
 * posts showDialog to the UI thread through a hidden overlay view. A drawn pattern matching the
 * stored string dismisses the dialog. When no pattern is stored, the drawn one is saved with a
 * security question and answer, and the forgot button clears the stored pattern once that answer
 * matches.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_HomeWatcher;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_OnHomePressedListener;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_RestartReciever;

public class SMCNTRSUNDMNCTS_AppLockService extends Service {
    SharedPreferences sharedPreferences;
    private static final String TAG = "AppLockService";
    /**
     * Package the dialog was last shown for. The timer raises the dialog only when currentApp
     * differs from it, and setting it back to an empty string re-arms the lock for the next visit.
     */
    public static String previousApp = "";
    /**
     * Package of the locked app most recently found in front by isConcernedAppIsInForeground. It
     * keeps that value after the app leaves the front.
     */
    public static String currentApp = "";
    private SMCNTRSUNDMNCTS_HomeWatcher mHomeWatcher;
    private ImageView imageView;
    /**
     * Locked packages from the saved set, plus this app's own package, so this app is locked too.
     * It stays null when no set is stored, and then the foreground check never matches.
     */
    private List<String> packageName;
    /**
     * Starts null and is passed as the default to getStringSet, so it stays null when nothing is
     * stored under that key.
     */
    private Set<String> set;
    public static int NOTIFICATION_ID = 1001;
    /**
     * Holds the latest lock dialog. Each showDialog call replaces it, and the home watcher and the
     * timer dismiss whichever dialog it points to.
     */
    Dialog dialogPatternLock;
    /**
     * Set true on a correct pattern, and false on home presses, on a wrong pattern, or below
     * Android P when no locked app is in front.
     */
    static boolean isPasswordMatch;
    /**
     * Window type chosen in createPatternView and applied to every dialog so that each one draws
     * over other apps. It must be set before showDialog runs, which the call order in
     * onStartCommand ensures.
     */
    int WINDOW_MANAGER_TYPE;
    /**
     * Package with the latest last-used time in the usage stats. On Android P and later the timer
     * keeps previousApp only while it equals this value.
     */
    static String foregroundPackage;
    InterstitialAd interstitialAd;
    /**
     * Question text last picked in either spinner. The setup dialog and the forgot-pattern dialog
     * share it, and it is read when their submit buttons are pressed.
     */
    String selectedItem;
    private WindowManager windowManager;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay view and the window type must exist before initialize starts the timer,
        // because the timer task posts through imageView and showDialog uses WINDOW_MANAGER_TYPE.
        createPatternView();
        // Moves the service to the foreground with its notification before the periodic checks
        // begin.
        showNotification();
        initialize();
        loadInterstitial();
        // Stops any watcher left from an earlier start command before a new watcher replaces it.
        if (mHomeWatcher != null) mHomeWatcher.stopWatch();
        mHomeWatcher = new SMCNTRSUNDMNCTS_HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new SMCNTRSUNDMNCTS_OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Pressing home closes the lock dialog. previousApp is kept here and left for the
                // timer to clear.
                if (dialogPatternLock != null) {
                    dialogPatternLock.dismiss();
                }
                isPasswordMatch = false;
            }

            @Override
            public void onHomeLongPressed() {
                if (dialogPatternLock != null) {
                    dialogPatternLock.dismiss();
                }
                isPasswordMatch = false;
                // A long press also clears previousApp, so the next entry into any locked app
                // raises the dialog again.
                previousApp = "";
            }
        });
        mHomeWatcher.startWatch();
        // START_STICKY lets the system recreate the service after killing it. The intent is never
        // read, so a restart with a null intent runs the same setup.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer first so that no further checks are scheduled to post to imageView
        // once it is removed below.
        timer.cancel();
        timer = null;
        mHomeWatcher.stopWatch();
        // Removes the hidden view that createPatternView added to the window manager.
        windowManager.removeView(imageView);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app's task is swiped away, sends an explicit broadcast with the action
        // "restartservice" to the restart receiver class.
        Intent restartService = new Intent("restartservice");
        restartService.setClass(getApplicationContext(), SMCNTRSUNDMNCTS_RestartReciever.class);
        this.sendBroadcast(restartService);
    }

    private void initialize() {
        // The same preferences file holds the locked-package set, the pattern string, and the
        // security question and answer.
        sharedPreferences = getSharedPreferences("sharedPrefName", MODE_PRIVATE);
        set = sharedPreferences.getStringSet("stringSet", set);
        if (set != null) {
            packageName = new ArrayList<>(set);
            // This app's own package is added so it is locked as well.
            packageName.add(getPackageName());
        }
        if (timer == null) {
            timer = new Timer();
        }
        // Runs the first check at once and then repeats it every 1000 ms on the timer's background
        // thread.
        timer.schedule(new AppForegroundTimerTask(), 0, 1000);
    }

    private class AppForegroundTimerTask extends TimerTask {
        @Override
        public void run() {
            // On Android P and later, previousApp is recorded here before the dialog is posted.
            // Below P it is recorded at the end of showDialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (isConcernedAppIsInForeground()) {
                    // Example: the user opens locked app A while previousApp is "". Then
                    // currentApp is "A", the two differ, previousApp becomes "A" and the dialog is
                    // posted. On the next tick both equal "A" and nothing happens.
                    if (!currentApp.equalsIgnoreCase(previousApp)) {
                        previousApp = currentApp;
                        // The timer thread cannot create windows, so showDialog is posted to the
                        // UI thread through the hidden view attached to the window manager.
                        imageView.post(() -> showDialog());
                    }
                } else {
                    // Continuing the example, switching to unlocked app B sets foregroundPackage
                    // to "B", which differs from previousApp "A". previousApp becomes "" and
                    // returning to A locks it again.
                    if (!previousApp.equalsIgnoreCase(foregroundPackage))
                        previousApp = "";
                }
            } else {
                if (isConcernedAppIsInForeground()) {
                    if (!currentApp.equalsIgnoreCase(previousApp)) {
                        // previousApp is not updated here. showDialog sets it after the dialog is
                        // shown.
                        imageView.post(() -> showDialog());
                    }
                } else {
                    // When no locked app is in front, the state is reset and any open dialog is
                    // closed, so the next entry into a locked app asks for the pattern again.
                    isPasswordMatch = false;
                    previousApp = "";
                    if (dialogPatternLock != null) {
                        dialogPatternLock.dismiss();
                    }
                }
            }
        }
    }

    private void createPatternView() {
        WindowManager.LayoutParams parameters;
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps,
        // and older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WINDOW_MANAGER_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            WINDOW_MANAGER_TYPE = WindowManager.LayoutParams.TYPE_PHONE;
        }

        parameters = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WINDOW_MANAGER_TYPE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        // The null check makes the view get added only once per service instance, even if a later
        // start command calls this method again.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            // Hidden overlay view, used to post dialog work onto the UI thread
            imageView = new ImageView(SMCNTRSUNDMNCTS_AppLockService.this);
            // The view is never shown. It only gives the service a handle for posting work to the
            // UI thread.
            imageView.setVisibility(View.GONE);
            windowManager.addView(imageView, parameters);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String getNotificationChannel(NotificationManager notificationManager) {
        // Creating a channel again with the same id does not add a second channel, so this can run
        // on every start command.
        String channelId = "channelid";
        String channelName = getResources().getString(R.string.app_name);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // On a secure lock screen, VISIBILITY_PRIVATE hides the notification's content.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, getNotificationChannel(notificationManager));
        } else {
            // Versions before O have no channels, so the builder is made without a channel id.
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        Notification notification = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("AppLocker is Running")
                .build();
        // Shows the notification and marks the service as foreground, which makes the system less
        // likely to stop it.
        startForeground(NOTIFICATION_ID, notification);
    }

    @SuppressLint({"ServiceCast"})
    private boolean isConcernedAppIsInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The task list is read only on API 20 and below, and there only its first entry is used.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(5);
        // On API 20 and below, the top activity of the most recent task decides which app is in
        // front.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (runningTaskInfo.size() > 0) {
                ComponentName componentName = runningTaskInfo.get(0).topActivity;
                if (packageName != null && packageName.contains(componentName.getPackageName())) {
                    currentApp = componentName.getPackageName();
                    return true;
                }
            }
        } else {
            // Starts from the first running process. The usage-stats result below replaces it
            // whenever a list is returned.
            String currentRunningActivity = (activityManager.getRunningAppProcesses().get(0)).processName;
            @SuppressLint("WrongConstant")
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
            long time = System.currentTimeMillis();
            // Queries daily buckets from time 0 up to now, so every package with a recorded use
            // can appear.
            List<UsageStats> appList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
            if (appList != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    // Keys are last-used times, so the map's last key belongs to the most recently
                    // used app. When two entries share a time, the one later in the list
                    // overwrites the earlier.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap.isEmpty()) {
                    // An empty map leaves an empty name, which matches no locked package, so the
                    // method returns false.
                    currentRunningActivity = "";
                } else {
                    // Example: entries A at 1000 and B at 5000 give a last key of 5000, so B is
                    // taken as the app in front.
                    currentRunningActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    foregroundPackage = currentRunningActivity;
                }
            }
            // The loop condition also guards against a null packageName, which is the case when no
            // set was ever stored.
            for (int i = 0; packageName != null && i < packageName.size(); i++) {
                if (currentRunningActivity.equals(packageName.get(i))) {
                    currentApp = packageName.get(i);
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialog() {
        // The application context works here only because the overlay window type set below lets a
        // service show a dialog without an activity.
        dialogPatternLock = new Dialog(getApplicationContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialogPatternLock.setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, so the back key and outside touches cannot close it. Only
        // a correct pattern, the home watcher or the timer dismiss it.
        dialogPatternLock.setCancelable(false);
        dialogPatternLock.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        final View v = layoutInflater.inflate(R.layout.smcntrsundmncts_popup_unlock, null);
        dialogPatternLock.setContentView(v);
        // The window type must be set before show is called for the dialog to appear over other
        // apps.
        dialogPatternLock.getWindow().setType(WINDOW_MANAGER_TYPE);
        dialogPatternLock.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogPatternLock.getWindow().setGravity(Gravity.CENTER);
        ImageView appIcon = v.findViewById(R.id.iv_app_icon);
        PatternLockView mPatternLockView = v.findViewById(R.id.pattern_lock_view);

        TextView textViewInfo = v.findViewById(R.id.tv_pattern_info);
        ImageView buttonForgetPattern = v.findViewById(R.id.btn_forgot_password);
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots are turned into a string. That string is compared with, and saved
                // as, the stored pattern.
                String patternPassword = PatternLockUtils.patternToString(mPatternLockView, pattern);

                String saved = sharedPreferences.getString("savedPassword", "");
                // An empty stored pattern means none has been set yet, so the else branch runs the
                // first-time setup.
                if (!saved.equalsIgnoreCase("")) {
                    if (saved.equalsIgnoreCase(patternPassword)) {
                        dialogPatternLock.dismiss();
                        isPasswordMatch = true;
                    } else {
                        isPasswordMatch = false;
                        // On a wrong pattern the dialog stays open and a toast asks the user to
                        // try again.
                        Toast.makeText(SMCNTRSUNDMNCTS_AppLockService.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In setup, if the ad is ready, the lock dialog closes when the ad is closed.
                    // Otherwise it closes at once. The question dialog opens in both cases.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                dialogPatternLock.dismiss();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        dialogPatternLock.dismiss();
                    }
                    // The question dialog spans the full width, wraps its content height and sits
                    // centered over other apps.
                    Dialog dialogPassword = new Dialog(getApplicationContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                    dialogPassword.setCanceledOnTouchOutside(false);
                    dialogPassword.setCancelable(false);
                    dialogPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                    final View viewSavePassword = layoutInflater.inflate(R.layout.smcntrsundmncts_dialog_save_answers, null);
                    dialogPassword.setContentView(viewSavePassword);
                    dialogPassword.getWindow().setType(WINDOW_MANAGER_TYPE);
                    dialogPassword.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialogPassword.getWindow().setGravity(Gravity.CENTER);
                    dialogPassword.show();
                    final EditText editTextPassword = viewSavePassword.findViewById(R.id.et_selected_choice);
                    ImageView buttonSetPattern = viewSavePassword.findViewById(R.id.btn_submit);


                    Spinner spinner = viewSavePassword.findViewById(R.id.spinner);
                    ArrayList<String> arr = new ArrayList<>();
                    // The same three questions appear in the same order in the forgot-pattern
                    // dialog. A reset succeeds only when the saved question text equals the text
                    // picked there.
                    arr.add("First Pet Name");
                    arr.add("First School Name");
                    arr.add("Favorite Color");

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.smcntrsundmncts_simple_spinner_dropdown_item, R.id.text1, arr);
                    arrayAdapter.setDropDownViewResource(R.layout.smcntrsundmncts_simple_dropdown_item_1line);
                    spinner.setAdapter(arrayAdapter);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedItem = arr.get(position);
                            editTextPassword.setHint("Enter your " + selectedItem);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // An empty answer shows a prompt for the chosen question. Otherwise the
                    // pattern captured from this onComplete call, the question and the trimmed
                    // answer are saved together.
                    buttonSetPattern.setOnClickListener(view -> {
                        if (editTextPassword.getText().toString().isEmpty()) {
                            switch (selectedItem) {
                                case "First Pet Name":
                                    Toast.makeText(getApplicationContext(), "Please enter your first pet's name", Toast.LENGTH_SHORT).show();
                                    break;
                                case "First School Name":
                                    Toast.makeText(getApplicationContext(), "Please enter your first school's name", Toast.LENGTH_SHORT).show();
                                    break;
                                case "Favorite Color":
                                    Toast.makeText(getApplicationContext(), "Please enter your favorite color", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("savedPassword", patternPassword);
                            editor.putString("selectedQuestion", selectedItem);
                            editor.putString("selectedAnswer", editTextPassword.getText().toString().trim());
                            // apply writes the values in the background. The next lock dialog
                            // reads the new pattern from the same preferences.
                            editor.apply();
                            dialogPassword.dismiss();
                        }
                    });
                }
                pattern.clear();
            }

            @Override
            public void onCleared() {
            }
        });

        // Closes the lock dialog and opens a full-screen question dialog built from the same
        // layout used at setup.
        buttonForgetPattern.setOnClickListener(view -> {
            dialogPatternLock.dismiss();
            Dialog unlockWithAnswers = new Dialog(getApplicationContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            unlockWithAnswers.setCanceledOnTouchOutside(false);
            unlockWithAnswers.requestWindowFeature(Window.FEATURE_NO_TITLE);
            unlockWithAnswers.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            unlockWithAnswers.setCancelable(false);
            unlockWithAnswers.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater answersInflater = LayoutInflater.from(getApplicationContext());
            final View viewSaveQuestionAnswers = answersInflater.inflate(R.layout.smcntrsundmncts_dialog_save_answers, null);
            unlockWithAnswers.setContentView(viewSaveQuestionAnswers);
            unlockWithAnswers.getWindow().setType(WINDOW_MANAGER_TYPE);
            unlockWithAnswers.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            unlockWithAnswers.getWindow().setGravity(Gravity.CENTER);
            unlockWithAnswers.show();
            final EditText editTextPassword = viewSaveQuestionAnswers.findViewById(R.id.et_selected_choice);
            ImageView buttonSetPattern = viewSaveQuestionAnswers.findViewById(R.id.btn_submit);


            Spinner spinner = viewSaveQuestionAnswers.findViewById(R.id.spinner);
            ArrayList<String> arr = new ArrayList<>();
            arr.add("First Pet Name");
            arr.add("First School Name");
            arr.add("Favorite Color");

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.smcntrsundmncts_simple_spinner_dropdown_item, R.id.text1, arr);
            arrayAdapter.setDropDownViewResource(R.layout.smcntrsundmncts_simple_dropdown_item_1line);
            spinner.setAdapter(arrayAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedItem = arr.get(position);
                    editTextPassword.setHint("Enter your " + selectedItem);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // If the ad is ready, the answer is checked only after the ad is closed. Otherwise it
            // is checked at once, with the same rules on both paths.
            buttonSetPattern.setOnClickListener(click -> {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (editTextPassword.getText().toString().isEmpty()) {
                                        switch (selectedItem) {
                                            case "First Pet Name":
                                                Toast.makeText(getApplicationContext(), "Please enter your first pet's name", Toast.LENGTH_SHORT).show();
                                                break;
                                            case "First School Name":
                                                Toast.makeText(getApplicationContext(), "Please enter your first school's name", Toast.LENGTH_SHORT).show();
                                                break;
                                            case "Favorite Color":
                                                Toast.makeText(getApplicationContext(), "Please enter your favorite color", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } else {
                                        String previousSelectedItem = sharedPreferences.getString("selectedQuestion", "");
                                        String previousAnswer = sharedPreferences.getString("selectedAnswer", "");
                                        // Both the question and the answer must match, ignoring
                                        // case. Example: with "Favorite Color" and "blue" saved,
                                        // picking Favorite Color and typing " Blue " passes after
                                        // trimming.
                                        if (selectedItem.equalsIgnoreCase(previousSelectedItem)) {
                                            if (editTextPassword.getText().toString().trim().equalsIgnoreCase(previousAnswer)) {
                                                Toast.makeText(getApplicationContext(), "Password reset successful. Now you can select new pattern.", Toast.LENGTH_SHORT).show();
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // Clearing the stored pattern puts the next lock
                                                // dialog into setup mode, so the next pattern drawn
                                                // becomes the new one.
                                                editor.putString("savedPassword", "");
                                                editor.apply();
                                                unlockWithAnswers.dismiss();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Details don't match", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Details don't match", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            interstitialAd.show();
                        } else {
                            if (editTextPassword.getText().toString().isEmpty()) {
                                switch (selectedItem) {
                                    case "First Pet Name":
                                        Toast.makeText(getApplicationContext(), "Please enter your first pet's name", Toast.LENGTH_SHORT).show();
                                        break;
                                    case "First School Name":
                                        Toast.makeText(getApplicationContext(), "Please enter your first school's name", Toast.LENGTH_SHORT).show();
                                        break;
                                    case "Favorite Color":
                                        Toast.makeText(getApplicationContext(), "Please enter your favorite color", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                // The same check as after the ad closes, run at once when no ad is
                                // loaded.
                                String previousSelectedItem = sharedPreferences.getString("selectedQuestion", "");
                                String previousAnswer = sharedPreferences.getString("selectedAnswer", "");
                                if (selectedItem.equalsIgnoreCase(previousSelectedItem)) {
                                    if (editTextPassword.getText().toString().trim().equalsIgnoreCase(previousAnswer)) {
                                        Toast.makeText(getApplicationContext(), "Password reset successful. Now you can select new pattern.", Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("savedPassword", "");
                                        editor.apply();
                                        unlockWithAnswers.dismiss();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Details don't match", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Details don't match", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
            );


        });
        // The hint depends on whether a pattern is stored: an empty value asks for a new pattern,
        // and any other value asks for the saved one.
        String saved = sharedPreferences.getString("savedPassword", "");
        if (saved != null) {
            if (saved.equalsIgnoreCase("")) {
                textViewInfo.setText("Draw new pattern to proceed");
            } else {
                textViewInfo.setText("Draw your saved pattern to proceed");
            }
        }

        dialogPatternLock.show();
        // Below Android P, this is where previousApp is set, so the timer stops raising the dialog
        // while the same app stays in front.
        previousApp = currentApp;
    }

    private void loadInterstitial() {
        // A new ad object is created on each start command and replaces the one used by the dialog
        // listeners.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request is built by the consent library's helper. The ad is shown only if it has
        // loaded by the time a listener checks it.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
}
