/*
 * Background step of the splash screen. It stores the privacy flag, picks the next screen from the
 * stored credentials, waits 1.5 seconds, starts that screen and finishes the splash. When it
 * returns, any progress dialog on the splash is dismissed.
 */
package it.aruba.pec.mobile;

import android.content.Intent;
import android.os.AsyncTask;

import it.aruba.pec.mobile.session.SessionState;

class SplashLoadTask extends AsyncTask<Integer, Void, String> {

		final Splash splash;

		SplashLoadTask(Splash splash) {
			this.splash = splash;
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			return loadSession(arg0);
		}

		@Override
		protected void onPreExecute() {
			
		}

		protected String loadSession(Integer ... arg0) {
			
			splash.preferencesEditor.putBoolean("privacy", true);
			splash.preferencesEditor.commit();
			Intent in;
			// stored credentials go straight to the folders, otherwise to login
			if(splash.username != null && splash.password != null ){
				// Debug mode is switched on only on the stored-credentials path.
				SessionState.setDebugMode(true);
				in = new Intent(splash, Folder.class);
			}
			else{
				in = new Intent(splash, Login.class);
			}

				try {
					Thread.currentThread();
					// The 1500 ms pause runs on the worker thread, so the splash stays on screen
					// without blocking the UI thread.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				splash.startActivity(in);
				splash.finish();

			// The result is always null, and dismissProgress does not read it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress(result);
		}

		protected void dismissProgress(String result) {
			// The null check covers the case where no dialog is showing, and clearing the field
			// prevents a second dismiss.
			if (splash.progressDialog != null) {
				splash.progressDialog.dismiss();
				splash.progressDialog = null;
			}
		}
	}
