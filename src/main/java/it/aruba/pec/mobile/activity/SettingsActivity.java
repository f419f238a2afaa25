package it.aruba.pec.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.aruba.pec.mobile.R;

import o.isChimera;
import o.zap;

/**
 * Settings screen hosting the zap fragment in settings_main.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onCreate()", SettingsActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) toolbar.findViewById(R.id.toolbar_subjText)).setText(getString(R.string.settings_title));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_main, new zap())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it also opens Folder. super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always starts Folder and finishes this screen, instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, Folder.class);
        startActivity(intent);
        finish();
    }
}
