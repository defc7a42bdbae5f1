/*
 * Holds the dashboard figures that Gson reads from the server's JSON, taking each field from the
 * snake_case key named in its SerializedName annotation. Expose only has an effect when the Gson
 * instance is built to skip fields without it. The getters and setters read and write the fields
 * without checks, so a key missing from the response leaves its field null.
 */
package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {




    @SerializedName("remaining_days")
    @Expose
    private Long remainingDays;
    @SerializedName("remaining_traffic")
    @Expose
    private Long remainingTraffic;
    @SerializedName("remaining_uptime")
    @Expose
    private String remainingUptime;
    /**
     * Balance and remaining uptime stay strings exactly as received, so nothing here parses them
     * or converts their units.
     */
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("unpaid_invoices")
    @Expose
    private Long unpaidInvoices;

    public Long getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(Long remainingDays) {
        this.remainingDays = remainingDays;
    }

    public Long getRemainingTraffic() {
        return remainingTraffic;
    }

    public void setRemainingTraffic(Long remainingTraffic) {
        this.remainingTraffic = remainingTraffic;
    }

    public String getRemainingUptime() {
        return remainingUptime;
    }

    public void setRemainingUptime(String remainingUptime) {
        this.remainingUptime = remainingUptime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public Long getUnpaidInvoices() {
        return unpaidInvoices;
    }

    public void setUnpaidInvoices(Long unpaidInvoices) {
        this.unpaidInvoices = unpaidInvoices;
    }

}
