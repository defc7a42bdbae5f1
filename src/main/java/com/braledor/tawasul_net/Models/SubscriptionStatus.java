/*
 * Gson model of the nested subscription_status object, made of four Boolean flags, one per JSON
 * key, with getters and setters and no logic of its own.
 */
package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {


    /**
     * Each flag is a boxed Boolean, so a missing key stays null, and using the getter unchecked in
     * an if throws NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("traffic")
    @Expose
    private Boolean traffic;
    @SerializedName("expiration")
    @Expose
    private Boolean expiration;
    @SerializedName("uptime")
    @Expose
    private Boolean uptime;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getTraffic() {
        return traffic;
    }

    public void setTraffic(Boolean traffic) {
        this.traffic = traffic;
    }

    public Boolean getExpiration() {
        return expiration;
    }

    public void setExpiration(Boolean expiration) {
        this.expiration = expiration;
    }

    public Boolean getUptime() {
        return uptime;
    }

    public void setUptime(Boolean uptime) {
        this.uptime = uptime;
    }
}
