/*
 * Maps an ad placement to an ad id using the AdItem rows that InitDao.saveAds writes.
 */
package com.peldato.tamilsongs.db.dao;

import android.content.Context;

import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.models.AdItem;
import com.peldato.tamilsongs.models.AdItemDao;

public class AdDao extends DBManager{

    private Context context;

    public AdDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns 0 without a query when placementId is 0, and also 0 when no row matches; limit(1)
     * keeps unique() to at most one row.
     */
    public int getAdId(int placementId) {
        int adId =0;
        if (placementId != 0) {
            AdItem adItem = getAppDaoSession().getAdItemDao()
                    .queryBuilder().where(AdItemDao.Properties.PlacementId.eq(placementId)).limit(1).unique();
            adId = adItem != null ? adItem.getAdId() : 0;
        }

        return adId;
    }

}
