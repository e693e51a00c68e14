package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockService;

/**
 * Each alarm broadcast starts the app-check service. If it is already running, it just gets
 * another start request. From Android 8.0 on it is started as a foreground service, since a
 * receiver may not start a background one.
 */
public class SMCNTRSUNDMNCTS_AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ContextCompat.startForegroundService(context, new Intent(context, SMCNTRSUNDMNCTS_AppLockService.class));
    }
}
