/*
 * Stores login tokens keyed by enterprise code and reads back rows with the highest id. saveToken
 * looks up an existing row, updates it or builds a new one, and writes it with createOrUpdate.
 * queryEnterpriseCode reports the enterprise of the row with the highest id.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TokenDao {
    private Dao<TokenDBModel, Integer> dao;

    public TokenDao(Context context) {
        try {
            dao = MdpDbHelper.getInstance(context).getTokenDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
    public TokenDBModel queryToken(String enterpriseCode) throws SQLException {
        LogUtil.i("ALCT","queryToken, enterpriseCode is " + enterpriseCode);
        QueryBuilder<TokenDBModel, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.limit(1L);
        // With a null or empty code no filter is applied, so the row with the highest id of any
        // enterprise is returned.
        if(!StringUtil.isNullOrEmpty(enterpriseCode)) {
            queryBuilder.where().eq("enterpriseCode", enterpriseCode);
        }
        queryBuilder.orderBy("id", false);

        List<TokenDBModel> list = dao.query(queryBuilder.prepare());

        TokenDBModel tokenDBModel = null;

        if (list != null && list.size() > 0) {
            tokenDBModel = list.get(0);
        }
        return tokenDBModel;
    }

    public String queryEnterpriseCode() throws SQLException {
        LogUtil.i("ALCT","queryEnterpriseCode");
        QueryBuilder<TokenDBModel, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.limit(1L).orderBy("id", false);

        List<TokenDBModel> list = dao.query(queryBuilder.prepare());

        // An empty table gives "" rather than null, but a row whose enterpriseCode is null still
        // yields null.
        String enterpriseCode = "";

        if (list != null && list.size() > 0 && list.get(0) != null) {
            TokenDBModel tokenDBModel = list.get(0);
            enterpriseCode = tokenDBModel.getEnterpriseCode();
        }

        return enterpriseCode;
    }

    public void saveToken(String enterpriseCode, String token, Date expiredTime, String userId) throws SQLException {
        // The lookup uses the code as passed, before the default below. For a null or empty code
        // it therefore updates the highest-id row of any enterprise; only when the table is empty
        // is a new row created under E0000000.
        TokenDBModel tokenDBModel = queryToken(enterpriseCode);
        if(StringUtil.isBlank(enterpriseCode)){
            enterpriseCode = "E0000000";
        }
        if (tokenDBModel == null) {
            tokenDBModel = new TokenDBModel(enterpriseCode, token, expiredTime, userId);
        } else {
            // An existing row keeps its enterpriseCode; only token, expiry and user id change.
            tokenDBModel.setToken(token);
            tokenDBModel.setExpiredTime(expiredTime);
            tokenDBModel.setUserId(userId);
        }

        // createOrUpdate inserts the new model or updates the loaded row by its id.
        dao.createOrUpdate(tokenDBModel);
        //方便打日志
        logAllTokens();
    }

    public void clearTokens() throws SQLException {
        LogUtil.i("ALCT","Delete all token");
        // Removes the tokens of every enterprise, not just one.
        TableUtils.clearTable(dao.getConnectionSource(), TokenDBModel.class);
    }



    public void deleteToken(TokenDBModel tokenDBModel) throws SQLException {
        dao.delete(tokenDBModel);
    }


    private void logAllTokens() throws SQLException {
        List<TokenDBModel> tokenDBModels = dao.queryForAll();
        if (null != tokenDBModels) {
            for (TokenDBModel model : tokenDBModels) {
                LogUtil.d("ALCT","queryAll... tokenDBModel: " + model);
            }
        } else {
            LogUtil.d("ALCT","no token in local db.");
        }
    }
}
