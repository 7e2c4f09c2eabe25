/*
 * Gson request body that registers one driver identity against a list of EnterpriseIdentity
 * entries, sent under the key appAuthentications.
 */
package com.beltara.mdp.request;

import com.beltara.mdp.model.EnterpriseIdentity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * @description: 多租户注册
 */
@Data
public class MultipleRegisterRequest {

    @SerializedName("driverIdentity")
    private String driverIdentity;

    @SerializedName("appAuthentications")
    private List<EnterpriseIdentity> appAuthentications;

    /**
     * Replaces the Lombok toString; the printed labels differ from the field and JSON names.
     */
    @Override
    public String toString() {
        return "MultipleRegisterReuqest(driverIdentity=" + getDriverIdentity() + ", enterpriseIdentities="
                + getAppAuthentications() + ")";
    }
}
