/*
 * Chooses the first real screen by one of three paths. Offline goes straight to MainActivity, a
 * recent init answer is reused from InitDao, and otherwise loadAppInit asks the server and decides
 * in its callback. The activity sets no content view. Every path ends in openNextActivity, the
 * only place it starts another screen.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peldato.tamilsongs.actions.URLRequestManager;
import com.peldato.tamilsongs.api.ApiClient;
import com.peldato.tamilsongs.api.HttpInterface;
import com.peldato.tamilsongs.db.dao.InitDao;
import com.peldato.tamilsongs.modal.ServiceResponseSingle;
import com.peldato.tamilsongs.models.InitVO;
import com.peldato.tamilsongs.utilities.ConnectionDetector;
import com.peldato.tamilsongs.utilities.StaticUtilites;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Asks the server's init role at most once per 24 hours, saves the answer, and then
 * opens UpdateChecker when a newer app version is known, else MainActivity. Offline, or when the
 * call fails, it opens MainActivity. It finishes itself once the next screen is started.
 */
public class SplashActivity extends AppCompatActivity {

    private InitDao initDao;
    private URLRequestManager urlRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDao = new InitDao(this);
        urlRequestManager = new URLRequestManager(this);

        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            openNextActivity(false);
        } else if (urlRequestManager.isRequestedWithin24Hours(URLRequestManager.STATIC_URL.URL_APP_INIT_SERVER)) {
            // Within 24 hours of the last answer, the saved init data decides.
            openNextActivity(initDao.isUpdateAvailable());
        } else {
            loadAppInit();
        }
    }

    private void loadAppInit() {
        // Stays 0 when the package lookup fails, and the request is still sent with that value.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HttpInterface api = ApiClient.getClient().create(HttpInterface.class);
        // The server is told the installed version code and package name, and its answer is saved
        // through InitDao before the next screen is chosen.
        Call<ServiceResponseSingle<InitVO>> call = api.getAppInit(versionCode, getPackageName());
        call.enqueue(new Callback<ServiceResponseSingle<InitVO>>() {
            @Override
            public void onResponse(Call<ServiceResponseSingle<InitVO>> call, Response<ServiceResponseSingle<InitVO>> response) {
                // An unsuccessful answer saves nothing and does not start the 24-hour window, so
                // the next launch asks again.
                if (!StaticUtilites.isSingleResponseSuccess(response)) {
                    openNextActivity(false);
                    return;
                }
                initDao.saveInitData(response.body().getData());
                // Recorded only after a successful answer has been saved; this is the time
                // isRequestedWithin24Hours checks on later launches.
                urlRequestManager.setUrlDate(URLRequestManager.STATIC_URL.URL_APP_INIT_SERVER);

                // A new server version means the cached lists are stale.
                if (initDao.isServerVersionChaned()) {
                    // Tables are cleared before resetServerVersion, and both run before
                    // openNextActivity, so the next screen starts after the clear.
                    initDao.clearAllTables();
                    initDao.resetServerVersion();
                }
                openNextActivity(initDao.isUpdateAvailable());
            }

            @Override
            public void onFailure(Call<ServiceResponseSingle<InitVO>> call, Throwable t) {
                t.printStackTrace();
                openNextActivity(false);
            }
        });
    }

    /**
     * finish removes the splash from the back stack, so back from the next screen does not return
     * here.
     */
    private void openNextActivity(boolean showUpdate) {
        Class<?> next = showUpdate ? UpdateChecker.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
