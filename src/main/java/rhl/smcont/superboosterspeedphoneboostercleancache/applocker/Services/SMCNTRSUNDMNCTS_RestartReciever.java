package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockService;

/**
 * Starts the app lock service on "restartservice", sent by the app lock screen and by the
 * service itself when its task is removed.
 */
public class SMCNTRSUNDMNCTS_RestartReciever extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ContextCompat.startForegroundService(context, new Intent(context, SMCNTRSUNDMNCTS_AppLockService.class));
    }
}
