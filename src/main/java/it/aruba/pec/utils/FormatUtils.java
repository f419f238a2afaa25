/*
 * Formatting helpers for the mail screens: readable file sizes, display names from content URIs,
 * dates relative to now in Italian, de-duplicated address extraction, and px/dp conversion. The
 * methods are independent and share no state.
 */
package it.aruba.pec.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FormatUtils {

    public static String firstCode = "0001";
    public static String secondCode = "0200";

    /** get file size */
    public static String formatFileSize(long size) {
        String hrSize = null;

        // Below 1024 the raw count is shown. Otherwise exp is the power of 1024 and picks the unit
        // letter; for example 1536 gives exp 1, letter K and "1.5 KBytes".
        if (size < 1024) {
            hrSize = size + " bytes";
        } else {
            int exp = (int) (Math.log(size) / Math.log(1024));
            String pre = ("KMGTPE").charAt(exp-1) + "Bytes";
            hrSize = String.format("%.1f %s", size / Math.pow(1024, exp), pre);
        }
        return hrSize;
    }

    /** get file name */
    public static String getDisplayName(ContentResolver contentResolver, Uri uri){
        // Returns the first row's DISPLAY_NAME, or null when the provider has no such column; the
        // cursor is closed in finally.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        try {
            cursor.moveToFirst();
            int indexedname = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            return (indexedname >= 0 ? cursor.getString(indexedname) : null);
        } finally {
            cursor.close();
        }
    }

    public static String formatDate(Date date){
        Date currentDate = new Date();
        Calendar currentDateCalendar = Calendar.getInstance();
        currentDateCalendar.setTime(currentDate);

        Calendar emailDate = Calendar.getInstance();
        Date date1 = date;
        emailDate.setTime(date1);

        int emailDayOfMonth = emailDate.get(Calendar.DAY_OF_MONTH);
        int emailMonth = emailDate.get(Calendar.MONTH);
        int emailYear = emailDate.get(Calendar.YEAR);

        int currentDayOfMonth = currentDateCalendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentDateCalendar.get(Calendar.MONTH);
        int currentYear = currentDateCalendar.get(Calendar.YEAR);

        String parsedDate = null;

        // The same day shows the time, and a day of the same month no more than seven days earlier
        // shows the weekday. Other dates this year show day and short month, and earlier years add
        // the year. For example, on the 20th a message from the 15th shows its weekday, and one
        // from the 10th shows day and month.
        if(emailYear == currentYear) {
            if(emailMonth == currentMonth) {
                if(emailDayOfMonth == currentDayOfMonth) {
                    parsedDate = new SimpleDateFormat("HH:mm", java.util.Locale.ITALY).format(date);
                } else if(emailDayOfMonth >= (currentDayOfMonth - 7))
                    parsedDate = new SimpleDateFormat("EEEE", java.util.Locale.ITALY).format(date);
                else
                    parsedDate = new SimpleDateFormat("dd MMM ", java.util.Locale.ITALY).format(date);
            } else {
                parsedDate = new SimpleDateFormat("dd MMM ", java.util.Locale.ITALY).format(date);
            }
        }else {
            parsedDate = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.ITALY).format(date);
        }
        return parsedDate;

    }

    public static ArrayList<String> extractEmails(String from) {

        String[] elenco = from.split("<|>| |,");
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String,String>(); //se due uguali (stessa mail) non viene messo per NON ripetere

        for(int i=0; i<elenco.length; i++) {
            if(elenco[i].contains("@"))
                hashMap.put(elenco[i], elenco[i]);
        }

        return new ArrayList<String>(hashMap.values());

    }

    /**
     *  Conversione Pixel -> dp (density pixel, pixel a densit√† indipendente)
     * @param px i pixel da convertire
     * @param context il contesto
     * @return i dp equivalenti
     */
    public static float pxToDp(float px, Context context) {
        // Uses the 160 dpi baseline: on a 320 dpi screen 10 px is 5 dp, and dpToPx does the
        // inverse.
        return px/(context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

}
