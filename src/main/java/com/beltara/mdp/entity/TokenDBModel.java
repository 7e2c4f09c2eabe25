/*
 * Maps one enterprise's token to a row of the token table. ORMLite uses the no-argument
 * constructor when loading, and TokenUtil decides from these fields whether a usable token exists.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One enterprise's token, as sent in the Authorization header ("Bearer ...").
 */
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "token")
public class TokenDBModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String enterpriseCode;

    @DatabaseField
    private String token;

    /**
     * TokenUtil.getToken treats null, or a time before now, as having no token and throws
     * UnauthorizedException.
     */
    @DatabaseField
    private Date expiredTime;

    @DatabaseField
    private String userId;

    public TokenDBModel(String enterpriseCode, String token, Date expiredTime, String userId) {
        this.enterpriseCode = enterpriseCode;
        this.token = token;
        this.expiredTime = expiredTime;
        this.userId = userId;
    }
}
