package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.util.LogUtil;
import com.beltara.mdp.util.StringUtil;

import java.sql.SQLException;
import java.util.Date;

/**
 * Stores and hands out the tokens that the proxies send.
 */
public class TokenUtil {

    /**
     * The token expires expiresIn seconds from now. There is no column for the refresh token, so
     * it is not kept.
     */
    public static void saveToken(Context context, String enterpriseCode, String token, long expiresIn, String refreshToken) {
        Date expiredTime = new Date(System.currentTimeMillis() + expiresIn * 1000);
        try {
            new TokenDao(context).saveToken(enterpriseCode, token, expiredTime, null);
        } catch (SQLException e) {
            LogUtil.e("ALCT", "TokenUtil --- save token failed: " + e.getMessage());
        }
    }

    /**
     * The newest token of any enterprise.
     */
    public static String getToken(Context context) throws UnauthorizedException {
        return getToken(context, null);
    }

    /**
     * Throws UnauthorizedException when there is no token, or it is empty or expired.
     */
    public static String getToken(Context context, String enterpriseCode) throws UnauthorizedException {
        TokenDBModel model = queryToken(context, enterpriseCode);
        if (model == null || StringUtil.isNullOrEmpty(model.getToken())
                || model.getExpiredTime() == null || model.getExpiredTime().before(new Date())) {
            throw new UnauthorizedException();
        }
        return model.getToken();
    }

    public static boolean isTokenExist(Context context) {
        TokenDBModel model = queryToken(context, null);
        return model != null && !StringUtil.isNullOrEmpty(model.getToken());
    }

    private static TokenDBModel queryToken(Context context, String enterpriseCode) {
        try {
            return new TokenDao(context).queryToken(enterpriseCode);
        } catch (SQLException e) {
            LogUtil.e("ALCT", "TokenUtil --- query token failed: " + e.getMessage());
            return null;
        }
    }
}
