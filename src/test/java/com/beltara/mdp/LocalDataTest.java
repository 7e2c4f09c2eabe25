package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltara.mdp.dao.TokenDao;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;

import org.junit.Test;

public class LocalDataTest extends LibraryTestBase {

    @Test
    public void tokenUtilKeepsOneTokenPerEnterprise() throws Exception {
        TokenUtil.saveToken(context, "E1", "Bearer one", 3600, "r1");
        TokenUtil.saveToken(context, "E2", "Bearer two", 3600, "r2");
        TokenUtil.saveToken(context, "E1", "Bearer three", 3600, "r3");

        assertEquals("Bearer three", TokenUtil.getToken(context, "E1"));
        assertEquals("Bearer two", TokenUtil.getToken(context, "E2"));
        assertEquals("Bearer two", TokenUtil.getToken(context));
        assertEquals("E2", new TokenDao(context).queryEnterpriseCode());
    }

    @Test
    public void missingOrExpiredTokenIsUnauthorized() throws Exception {
        assertFalse(TokenUtil.isTokenExist(context));
        assertUnauthorized("E1");
        TokenUtil.saveToken(context, "E1", "Bearer old", -1, null);
        assertTrue(TokenUtil.isTokenExist(context));
        assertUnauthorized("E1");
        TokenDao tokenDao = new TokenDao(context);
        tokenDao.deleteToken(tokenDao.queryToken("E1"));
        assertNull(tokenDao.queryToken("E1"));
        TokenUtil.saveToken(context, "E2", "Bearer x", 3600, null);
        tokenDao.clearTokens();
        assertFalse(TokenUtil.isTokenExist(context));
        assertEquals("", tokenDao.queryEnterpriseCode());
    }

    private void assertUnauthorized(String enterpriseCode) {
        try {
            TokenUtil.getToken(context, enterpriseCode);
            fail("expected UnauthorizedException");
        } catch (UnauthorizedException e) {
            assertEquals("SS000001", e.getErrorCode());
        }
    }
}
