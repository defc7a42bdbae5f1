/*
 * Gson model of per-day usage series, where each JSON array key maps to a list of Long values. The
 * fields start as null, so a missing key gives a null list rather than an empty one. The public
 * no-argument constructor lets Gson or callers create an instance directly.
 */
package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataDialyUsageModel {

    public DataDialyUsageModel() {
    }



    @SerializedName("rx")
    @Expose
    private List<Long> rx = null;
    @SerializedName("tx")
    @Expose
    private List<Long> tx = null;
    @SerializedName("total")
    @Expose
    private List<Long> total = null;
    /**
     * This series is read from total_real and is separate from total. Nothing here relates the two
     * lists or checks that they are the same length.
     */
    @SerializedName("total_real")
    @Expose
    private List<Long> totalReal = null;
    @SerializedName("free_traffic")
    @Expose
    private List<Long> freeTraffic = null;

    public List<Long> getRx() {
        return rx;
    }

    public void setRx(List<Long> rx) {
        this.rx = rx;
    }

    public List<Long> getTx() {
        return tx;
    }

    public void setTx(List<Long> tx) {
        this.tx = tx;
    }

    public List<Long> getTotal() {
        return total;
    }

    public void setTotal(List<Long> total) {
        this.total = total;
    }

    public List<Long> getTotalReal() {
        return totalReal;
    }

    public void setTotalReal(List<Long> totalReal) {
        this.totalReal = totalReal;
    }

    public List<Long> getFreeTraffic() {
        return freeTraffic;
    }

    public void setFreeTraffic(List<Long> freeTraffic) {
        this.freeTraffic = freeTraffic;
    }


}
