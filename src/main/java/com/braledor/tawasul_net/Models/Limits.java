/*
 * Gson model of the nested limits object, holding byte counts for received, transmitted and
 * combined traffic plus an uptime in seconds, each read from its snake_case JSON key.
 */
package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Limits {


    @SerializedName("rx_bytes")
    @Expose
    private Long rxBytes;
    @SerializedName("tx_bytes")
    @Expose
    private Long txBytes;
    @SerializedName("rxtx_bytes")
    @Expose
    private Long rxtxBytes;
    /**
     * A missing key leaves these fields null rather than 0, so callers must check before unboxing.
     */
    @SerializedName("uptime_seconds")
    @Expose
    private Long uptimeSeconds;

    public Long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(Long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public Long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(Long txBytes) {
        this.txBytes = txBytes;
    }

    public Long getRxtxBytes() {
        return rxtxBytes;
    }

    public void setRxtxBytes(Long rxtxBytes) {
        this.rxtxBytes = rxtxBytes;
    }

    public Long getUptimeSeconds() {
        return uptimeSeconds;
    }

    public void setUptimeSeconds(Long uptimeSeconds) {
        this.uptimeSeconds = uptimeSeconds;
    }
}
