/*
 * Stores the init response and answers questions about it. Scalar fields go into the INIT_PREF
 * shared preferences, and the ad list goes into the AdItem table. getInitVO rebuilds an InitVO
 * from those preferences. saveInitData first copies the stored server version into the old slot
 * before writing the new one. isServerVersionChaned therefore compares the last two responses, and
 * resetServerVersion makes them equal.
 */
package com.peldato.tamilsongs.db.dao;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.models.AdItem;
import com.peldato.tamilsongs.models.InitVO;
import com.peldato.tamilsongs.utilities.SharedData;
import com.peldato.tamilsongs.utilities.SharedUtilities;

import java.util.List;

public class InitDao extends DBManager {

    private Activity mActivity;
	private SharedData initData;

    public InitDao(Activity mActivity) {
		super(mActivity);
        this.mActivity = mActivity;
		this.initData = new SharedData(mActivity, SharedUtilities.SHARED_PREF.INIT_PREF);
	}

	public void saveInitData(InitVO initVo) {
		if (initVo == null)
			return;

        // Must run before the new server version is written; reversing the order would store the
        // new value as the old one.
        initData.setInt(SharedUtilities.KEY.INIT_OLD_SERVER_VERSION, initData.getInt(SharedUtilities.KEY.INIT_KEY_SERVER_VERSION));

        initData.setInt(SharedUtilities.KEY.INIT_KEY_APP_VERSION, initVo.getAppVersion());
		initData.setInt(SharedUtilities.KEY.INIT_KEY_FORCE_STATUS, initVo.getForceStatus());
		initData.setString(SharedUtilities.KEY.INIT_KEY_APP_URL, initVo.getAppUrl());
        initData.setInt(SharedUtilities.KEY.INIT_KEY_SERVER_VERSION, initVo.getServerVersion());
        initData.setString(SharedUtilities.KEY.INIT_KEY_MESSAGE, initVo.getMessage());

		// Ads are replaced only when the list is non-empty; a null or empty list keeps the
		// existing rows.
		saveAds(initVo.getAdItemList());

	}

    /**
     * Afterwards isServerVersionChaned returns false until a save brings a different version.
     */
    public void resetServerVersion(){
        initData.setInt(SharedUtilities.KEY.INIT_OLD_SERVER_VERSION, initData.getInt(SharedUtilities.KEY.INIT_KEY_SERVER_VERSION));
    }

    public boolean isServerVersionChaned(){
        int oldServerVersion = initData.getInt(SharedUtilities.KEY.INIT_OLD_SERVER_VERSION);
        int serverVersion = initData.getInt(SharedUtilities.KEY.INIT_KEY_SERVER_VERSION);

        // True only when the versions differ and the old one is not 0. For example, old 0 and new
        // 5 gives false, and old 5 and new 6 gives true.
        return oldServerVersion!=serverVersion?oldServerVersion==0?false:true:false;
    }


	public boolean isUpdateAvailable() {
		boolean updateAvailable = true;
		String packageName = mActivity.getPackageName();
		int appVersion = -1;
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(packageName, 0);
			appVersion = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: installed versionCode 12 with stored app version 13 gives true, and 12 gives
		// false. If the package lookup fails, appVersion stays -1 and the result is false.
		if (appVersion <= 1 || getInitVO().getAppVersion() <= appVersion) {
			updateAvailable = false;
		}

		return updateAvailable;
	}

	public InitVO getInitVO() {
		InitVO vo = new InitVO();
		vo.setAppVersion(this.initData.getInt(SharedUtilities.KEY.INIT_KEY_APP_VERSION));
		vo.setForceStatus(this.initData.getInt(SharedUtilities.KEY.INIT_KEY_FORCE_STATUS));
		vo.setAppUrl(this.initData.getString(SharedUtilities.KEY.INIT_KEY_APP_URL));

        vo.setServerVersion(this.initData.getInt(SharedUtilities.KEY.INIT_KEY_SERVER_VERSION));

        vo.setMessage(this.initData.getString(SharedUtilities.KEY.INIT_KEY_MESSAGE));

		return vo;
	}

	/**
	 * Both the force status and the server version must be positive, so a stored value of 0 counts
	 * as not set.
	 */
	public boolean isInitSet() {
		InitVO vo = getInitVO();
        return vo.getForceStatus()>0 && vo.getServerVersion()>0;
	}

	private void saveAds(List<AdItem> adItemList) {
		if (adItemList != null && adItemList.size() > 0) {
			// Existing rows are removed before the new list is inserted, so ads absent from the
			// new response do not linger.
			getAppDaoSession().getAdItemDao().deleteAll();
			getAppDaoSession().getAdItemDao().insertOrReplaceInTx(adItemList);
		}
	}

    /**
     * Empties six cached content tables; category and ad tables are left untouched.
     */
    public void clearAllTables(){
        getAppDaoSession().getMoviesByYearDao().deleteAll();
        getAppDaoSession().getMoviesLatestDao().deleteAll();
        getAppDaoSession().getSearchResultDao().deleteAll();
        getAppDaoSession().getSongsByMovieDao().deleteAll();
        getAppDaoSession().getSongsLatestDao().deleteAll();
        getAppDaoSession().getYearDetailDao().deleteAll();
    }
}
