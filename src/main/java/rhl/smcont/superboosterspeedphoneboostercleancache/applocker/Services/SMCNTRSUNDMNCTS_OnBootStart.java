/*
 * Starts the app-check service when the device reports a boot or reboot, with a foreground start
 * on Android 8.0 and later and a plain start before it; any other action only shows a toast.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockService;

public class SMCNTRSUNDMNCTS_OnBootStart extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BOOT_COMPLETED") || action.equals("android.intent.action.REBOOT") || action.equals("android.intent.action.QUICKBOOT_POWERON"))
        {
            // From Android 8.0 a receiver may not start a background service, so the foreground
            // form is needed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Toast.makeText(context,"service start",Toast.LENGTH_SHORT).show();
                context.startForegroundService(new Intent(context, SMCNTRSUNDMNCTS_AppLockService.class));
            }
            else
            {
                context.startService(new Intent(context, SMCNTRSUNDMNCTS_AppLockService.class));
            }
        }
        else
        {
            Toast.makeText(context, "onbootelse", Toast.LENGTH_SHORT).show();
        }
    }

}
