package o;


import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.R;

/**
 * Reference time for the clock check of the start: the Date header of the app's server
 * (R.string.new_url), read on a background thread.
 */
public class maybeSignIn {

    public interface ICustomTabsCallback {
        void onMessageChannelReady(long timestamp);

        void extraCallback(Exception e);
    }

    public static void ICustomTabsCallback(TimeZone timeZone, ICustomTabsCallback callback) {
        String address = ArubaPECMobileApplication.getContext().getString(R.string.new_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                long date = connection.getHeaderFieldDate("Date", 0);
                connection.disconnect();
                if (date == 0) {
                    throw new IllegalStateException("no Date header from " + address);
                }
                // The header is in GMT, as is System.currentTimeMillis(): the time zone changes
                // nothing in the comparison.
                callback.onMessageChannelReady(date);
            } catch (Exception e) {
                callback.extraCallback(e);
            }
        }).start();
    }
}
