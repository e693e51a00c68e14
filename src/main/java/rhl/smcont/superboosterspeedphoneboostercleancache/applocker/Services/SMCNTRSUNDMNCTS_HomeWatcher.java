/*
 * Turns close-system-dialogs broadcasts into home-key calls. startWatch registers a receiver on
 * the given context that reads the broadcast's reason extra and calls the listener's press or
 * long-press method, and stopWatch unregisters that same receiver.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home key through the system's close-system-dialogs broadcast: its reason
 * "homekey" is a home press, "recentapps" a long press that opens the recent apps.
 */
public class SMCNTRSUNDMNCTS_HomeWatcher
{
    private final Context mContext;
    private SMCNTRSUNDMNCTS_OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public SMCNTRSUNDMNCTS_HomeWatcher(Context context)
    {
        mContext = context;
    }

    /**
     * Read on every broadcast, so it can be set or swapped after startWatch.
     */
    public void setOnHomePressedListener(SMCNTRSUNDMNCTS_OnHomePressedListener listener)
    {
        mListener = listener;
    }

    public void startWatch()
    {
        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String reason = intent.getStringExtra("reason");
                // Broadcasts with no reason, or arriving before a listener is set, are dropped;
                // any other reason falls through both checks below.
                if (mListener == null || reason == null)
                {
                    return;
                }
                if (reason.equals("homekey"))
                {
                    mListener.onHomePressed();
                }
                else if (reason.equals("recentapps"))
                {
                    mListener.onHomeLongPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Unregisters the receiver made by the last startWatch, so startWatch must have run first.
     */
    public void stopWatch()
    {
        mContext.unregisterReceiver(mReceiver);
    }
}
