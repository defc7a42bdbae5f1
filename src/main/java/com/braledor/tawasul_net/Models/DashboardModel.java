package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardModel {


    @SerializedName("data")
    @Expose
    private DashboardData data;

    public DashboardData getData() {
        return data;
    }
}
