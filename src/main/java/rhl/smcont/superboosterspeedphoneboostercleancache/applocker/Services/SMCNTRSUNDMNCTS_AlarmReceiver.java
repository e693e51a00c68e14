package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockService;

/**
 * Each alarm broadcast starts the app-check service. If it is already running, it just gets
 * another start request.
 */
public class SMCNTRSUNDMNCTS_AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context, SMCNTRSUNDMNCTS_AppLockService.class));
    }
}
