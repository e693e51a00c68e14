/*
 * Shows the home layout and binds each of five views to a click that starts its tool's activity.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockActivity;

/**
 * Launcher screen: one control for each of the five tools.
 */
public class SMCNTRSUNDMNCTS_HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smcntrsundmncts_activity_home);
        open(R.id.home_ram_booster, SMCNTRSUNDMNCTS_RamBooster.class);
        open(R.id.home_clear_junk, SMCNTRSUNDMNCTS_ClearJunk.class);
        open(R.id.home_cpu_cooler, SMCNTRSUNDMNCTS_CpuCooler.class);
        open(R.id.home_battery_saver, SMCNTRSUNDMNCTS_BatterySaver.class);
        open(R.id.home_app_lock, SMCNTRSUNDMNCTS_AppLockActivity.class);
    }

    /**
     * Looks up the view by id and gives it a listener that starts screen with an explicit Intent
     * from this activity; the id must be in the layout set above, or findViewById returns null.
     */
    private void open(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
