package it.aruba.pec.helperslide;

import android.content.Context;
import android.content.SharedPreferences;

//Manager per le sharedPreferences
public class PreferenceManager {
    SharedPreferences pref;

    Context context;

    /**
     * 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "aruba.pec_slider-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    SharedPreferences.Editor editor;

    public PreferenceManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a key never written counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
