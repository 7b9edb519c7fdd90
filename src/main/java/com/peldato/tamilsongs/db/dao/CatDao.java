/*
 * Reads categories and category movies cached in local greenDAO tables.
 */
package com.peldato.tamilsongs.db.dao;

import android.content.Context;

import com.peldato.tamilsongs.db.DBManager;
import com.peldato.tamilsongs.models.Category;
import com.peldato.tamilsongs.models.CategoryDao;
import com.peldato.tamilsongs.models.MoviesByCategory;
import com.peldato.tamilsongs.utilities.CommonUtilities;

import java.util.List;

public class CatDao extends DBManager{

    public CatDao(Context mContext) {
        super(mContext);
    }

    /**
     * The where and whereOr conditions are ANDed, giving rows where catType is main AND resultType
     * is SUB or MOVIES; rows with any other result type are skipped.
     */
    public List<Category> getMainCategories(){
        return getAppDaoSession().getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.CatType.eq("main"))
                .whereOr(CategoryDao.Properties.ResultType.eq(CommonUtilities.RESULT_TYPE.SUB),CategoryDao.Properties.ResultType.eq(CommonUtilities.RESULT_TYPE.MOVIES))
                .list();
    }

    /**
     * Matches parentId equal to catId AND catType sub AND resultType SUB or MOVIES.
     */
    public List<Category> getSubCategories(String catId){
        return getAppDaoSession().getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.ParentId.eq(catId),
                        CategoryDao.Properties.CatType.eq("sub"))
                .whereOr(CategoryDao.Properties.ResultType.eq(CommonUtilities.RESULT_TYPE.SUB),CategoryDao.Properties.ResultType.eq(CommonUtilities.RESULT_TYPE.MOVIES))
                .list();
    }

    /**
     * Returns every stored row, with no filter by category id.
     */
    public List<MoviesByCategory> getCatMovies(){
        return getAppDaoSession().getMoviesByCategoryDao().loadAll();
    }

}
