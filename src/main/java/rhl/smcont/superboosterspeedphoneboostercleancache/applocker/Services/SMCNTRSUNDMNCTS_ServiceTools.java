/*
 * Checks whether a given service class is among the services the system reports as running,
 * matching by fully qualified class name.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;

public class SMCNTRSUNDMNCTS_ServiceTools {

   private static String LOG_TAG ="rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_ServiceTools";
    public static boolean isServiceRunning(Context context, Class<?> serviceClass)
    {
        // Integer.MAX_VALUE asks for every running service; from Android 8.0 the list may hold
        // only the caller's own services.
        Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        boolean running = false;
        while (iterator.hasNext()){
            if (!iterator.next().service.getClassName().equals(serviceClass.getName())){
                continue;
            }
            running = true;
        }
        return running;
    }


}
