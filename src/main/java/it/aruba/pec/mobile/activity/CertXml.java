/*
 * Requests a "cert-xml" document for one message and shows the returned html in a WebView.
 * onCreate reads folderPath and idMessage from the extras, shows a loading dialog and calls
 * verifySignature. verifySignature builds the request with getException.ICustomTabsCallback and
 * sends it through ApiKey with this activity as callback. onMessageChannelReady handles the reply:
 * success wraps the html into htmlBody for visualizeBody, and failure restarts login or shows an
 * error dialog. Failed connectivity checks and NoConnectionError call connection.onNavigationEvent
 * on the blockingConnect view model, whose observed Boolean decides whether the root layout
 * becomes visible.
 */
package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.entity.Account;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.asActivity;
import o.blockingConnect;
import o.enqueue;
import o.getException;
import o.getFragment;
import androidx.lifecycle.ViewModelProvider;
import o.isChimera;
import androidx.lifecycle.Observer;
import o.onTrimMemory;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class CertXml extends AppCompatActivity implements onTrimMemory{

    /**
     * dismissDialogs null-checks both dialogs, so either may be unset when it runs.
     */
    private ProgressDialog progressDialog = null;
    private ProgressDialog loadingDialog = null;

    private blockingConnect connection;

    /**
     * Request last built by verifySignature, stored together with requestCode.
     */
    private JSONObject pendingObject;
    private RelativeLayout rootLayout;
    /**
     * Set to 39 before sending; onMessageChannelReady handles replies carrying 23 or 39 and only
     * dismisses the dialogs for any other code.
     */
    private int requestCode;

    /**
     * Written only in onMessageChannelReady, right before visualizeBody reads it; null until a
     * successful reply.
     */
    private String htmlBody;
    private String folderPath;
    private String idMessage;

    private ApiKey serverRequester;
    private Account account;
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cert_xml_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.cert_xml_layout_root);

        enqueue mErrorFinishingCallback = new enqueue();

        // Obtained through ViewModelProvider with an enqueue factory, so the same blockingConnect
        // instance survives configuration changes of this activity.
        connection = new ViewModelProvider(this, mErrorFinishingCallback).get(blockingConnect.class);
        // Each emitted value keeps the soft keyboard hidden. On true, the root layout is shown
        // only if LifecycleActivity.onMessageChannelReady.extraCallback returns true for it; false
        // leaves the visibility unchanged.
        Observer<Boolean> observer = (Observer<Boolean>) a -> {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (a)
            {
                if (LifecycleActivity.onMessageChannelReady.extraCallback(this, rootLayout))
                    rootLayout.setVisibility(View.VISIBLE);
            }



        };
        connection.onMessageChannelReady().observe(this, observer);

        serverRequester = new ApiKey(this);

        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        //leggo l'account corrente
        try {
            // A JSONException while reading the account falls back to Folder.ICustomTabsService;
            // username is set only when the resulting account is not null.
            account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
        } catch(JSONException jexc) {
            isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "Error(64): " + isChimera.extraCallbackWithResult.onNavigationEvent(jexc), CertXml.this);
            jexc.printStackTrace();
            account = Folder.ICustomTabsService;
        }
        if(account != null) username = account.getUsername();

        Toolbar toolbar = findViewById(R.id.cert_xml_toolbar);
        setSupportActionBar(toolbar);

        //abilito i comandi della toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable Home as Up
        }
        // The toolbar colour comes from colorPrimary in the helperslide module's resources.
        if (getSupportActionBar() != null) {final Drawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);

        }

        // Without extras, folderPath and idMessage stay null and are still passed to
        // getException.ICustomTabsCallback.
        Bundle b = getIntent().getExtras();
        if(b!= null) {
            folderPath = b.getString("folderPath");
            idMessage = b.getString("idMessage");
        }

        // This dialog is dismissed only by dismissDialogs, which is reached from
        // onMessageChannelReady and from the no-connection branch of verifySignature.
        loadingDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.please_wait));
        loadingDialog.show();

        // Called last, after the loading dialog is up, so the dialog covers the whole request.
        verifySignature();
    }

    ////////////////////////////////////////
    // verifySignature
    ////////////////////////////////////////
    public void verifySignature() {
        try {
            JSONObject object;

            object = getException.ICustomTabsCallback(idMessage, "cert-xml", folderPath);
            requestCode = 39;
            pendingObject = object;
            // The connectivity check gates the send. Without a connection, the request built above
            // stays in pendingObject unsent, the loading dialog is closed and
            // connection.onNavigationEvent is called.
            if(isChimera.extraCallbackWithResult.ICustomTabsCallback(CertXml.this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("CertXml", "verifySignature(): chiamo il server inviando la richiesta", CertXml.this);
                serverRequester.ICustomTabsCallback(object, this, requestCode,null);
            }
            else {
                isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "verifySignature(): NO CONNECTION: ", CertXml.this);
                dismissDialogs();
                connection.onNavigationEvent();
            }
        } catch(Exception exc) {
            // Any exception while building or sending is reported and logged; the error dialog
            // appears only when the IStatusCallback$Stub$zaa check on this activity passes.
            ListenerHolder$ListenerKey.onMessageChannelReady(exc);
            exc.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "Error(108): " + isChimera.extraCallbackWithResult.onNavigationEvent(exc), CertXml.this);
            String errorTitle = getString(R.string.error_title);
            String errorMsg = getString(R.string.error_try_again);
            if(IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(CertXml.this)) OptionalPendingResult.onNavigationEvent(CertXml.this,errorTitle, errorMsg, R.drawable.ic_error_outline_white_24dp);
        }
    }

    public void visualizeBody() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("CertXml", "visualizeBody(): ", CertXml.this);
        WebView bodyView;
        bodyView = (WebView) findViewById(R.id.cert_web_view);

        // A null base URL makes WebView use about:blank, so relative links in htmlBody have no
        // base to resolve against.
        bodyView.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
    }

    ////////////////////////////////////////
    // onOptionsItemSelected
    ////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu action, Up included, is refused when the connectivity check fails. The view
        // model is notified and false is returned, so the screen stays open.
        if(!isChimera.extraCallbackWithResult.ICustomTabsCallback(CertXml.this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "onOptionsItemSelected($posizione): NO CONNECTION", CertXml.this);
            connection.onNavigationEvent();
            return false;
        }

        super.onOptionsItemSelected(item);
        // Handle action buttons
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        return false;

    }

    /**
     * Dismissing a ProgressDialog that is no longer showing has no effect, so the several callers
     * need no coordination.
     */
    public void dismissDialogs() {
        if(progressDialog != null) progressDialog.dismiss();

        if(loadingDialog != null) loadingDialog.dismiss();

    }

    ////////////////////////////////////////
    // restartLogin
    ////////////////////////////////////////
    private void restartLogin() {
        // Sends the user to SplashActivity with restartLogin set and finishes this screen.
        // fromAccountList is added only when IStatusCallback$Stub$zaa.asBinder passes, and a
        // JSONException there only skips that extra.
        Intent intent = new Intent(CertXml.this, SplashActivity.class);
        intent.putExtra("restartLogin", true);
        try {
            if(IStatusCallback$Stub$zaa.asBinder(CertXml.this)) intent.putExtra("fromAccountList", true);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
        finish();
    }

    ////////////////////////////////////////
    // onMessageChannelReady
    ////////////////////////////////////////
    @Override
    public void onMessageChannelReady(JSONObject result, int requestCode, String email) {
        String html;

        try {
            boolean operationResult;

            if((requestCode == 23) || (requestCode == 39)) {
                // getBoolean throws JSONException when "result" is missing or cannot be read as a
                // boolean, which lands in the catch block and its error dialog.
                operationResult = result.getBoolean("result");

                if(operationResult) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("CertXml", "Cert-xml retrieved", CertXml.this);
                    JSONObject values = result.getJSONObject("values");

                    //leggo il cert-xml dal risultato
                    html = values.getString("html");
                    // The div with word-wrap:break-word makes long unbroken text wrap inside the
                    // WebView; for example, html "ABC" becomes <div
                    // style="word-wrap:break-word">ABC</div>.
                    html = "<div style=\"word-wrap:break-word\">" + html + "</div>";
                    htmlBody = html;

                    visualizeBody();
                } else {
                    // optString avoids an exception when "error" is absent. The value goes to
                    // asActivity.extraCallback.onNavigationEvent and is then compared with
                    // getFragment.onRelationshipValidationResult, and only an equal value restarts
                    // login.
                    String errorHash = result.optString("error");
                    asActivity.extraCallback.onNavigationEvent(requestCode, errorHash);
                    if (errorHash.equals(getFragment.onRelationshipValidationResult)) {
                        restartLogin();
                    } else {
                        // getString throws when "error-msg" is missing, which falls into the catch
                        // block; the message is only logged, and the dialog shows the generic
                        // retry text.
                        String errorMsg = result.getString("error-msg");
                        isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "errorMsg: " + errorMsg, CertXml.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(CertXml.this);
                        String errorTitle = getString(R.string.error_title);
                        String errorTxt = getString(R.string.error_try_again);
                        // OK closes this screen, while Cancel only dismisses the dialog and leaves
                        // the screen open without a body.
                        builder.setCancelable(false).setTitle(errorTitle)
                                .setMessage(errorTxt)
                                .setIcon(ContextCompat.getDrawable(CertXml.this, R.drawable.ic_error_outline_white_24dp))
                                .setPositiveButton(getString(R.string.dialog_ok), (dialog, which) -> {
                                    finish();
                                })
                                .setNegativeButton(getString(R.string.label_cancel), (dialog, which) -> {
                                    dialog.dismiss();
                                });
                        builder.show();
                    }
                }



            }

            // Reached for every request code on the normal path; the catch block dismisses as
            // well, so the loading dialog closes either way.
            dismissDialogs();
        }
        //eventuali errori
        catch(Exception exc) {
            ListenerHolder$ListenerKey.onMessageChannelReady(exc);
            exc.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("CertXml", "Error(258): " + isChimera.extraCallbackWithResult.onNavigationEvent(exc), CertXml.this);
            dismissDialogs();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(CertXml.this);
            String errorTitle = getString(R.string.error_title);
            String errorTxt = getString(R.string.error_try_again);
            // On an exception, OK finishes this screen and opens Folder, while Cancel finishes
            // through onCloseDialog.
            builder2.setCancelable(false).setTitle(errorTitle)
                    .setMessage(errorTxt)
                    .setIcon(ContextCompat.getDrawable(CertXml.this, R.drawable.ic_error_outline_white_24dp))
                    .setPositiveButton(getString(R.string.dialog_ok), (dialog, which) -> {
                        finish();
                        startActivity(new Intent(CertXml.this, Folder.class));
                    })
                    .setNegativeButton(getString(R.string.label_cancel), this::onCloseDialog);
            builder2.show();
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it serves as a method reference
     * for the negative button.
     */
    public void onCloseDialog(DialogInterface dialog, int which) {
        finish();
    }

    ////////////////////////////////////////
    // onError
    ////////////////////////////////////////
    @Override
    public void onNavigationEvent(Object caller, Integer errorCode) {
        boolean customError = false;
        // A String caller equal to "NoConnectionError" only notifies the view model and returns,
        // with no dialog; any other caller, including null, gets the error dialog.
        if(caller instanceof String) {
            if(((String)caller).equals("NoConnectionError")) {
                customError = true;
                connection.onNavigationEvent();
                return;
            }
        }
        // No dialog is built for a finishing activity, whose window could no longer host it.
        if(!customError)
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String errorTitle = getString(R.string.error_title);
                String errorTxt = getString(R.string.error_try_again);
                // As on the exception path, OK finishes and opens Folder and Cancel finishes.
                builder.setCancelable(false).setTitle(errorTitle)
                        .setMessage(errorTxt)
                        .setIcon(ContextCompat.getDrawable(CertXml.this, R.drawable.ic_error_outline_white_24dp))
                        .setPositiveButton(getString(R.string.dialog_ok), (dialog, which) -> {
                            finish();
                            startActivity(new Intent(CertXml.this, Folder.class));
                        })
                        .setNegativeButton(getString(R.string.label_cancel), (dialog, which) -> {
                            finish();
                        });
                builder.show();
            }
    }

    /**
     * The remaining onTrimMemory callbacks are implemented as no-ops.
     */
    @Override
    public void ICustomTabsCallback(Object caller) {}

    @Override
    public void extraCallbackWithResult(Object caller) {}

    @Override
    public void onNavigationEvent(Object caller) {}

}
