package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialyUsageModel {


    @SerializedName("data")
    @Expose
    private DataDialyUsageModel data;

    public DataDialyUsageModel getData() {
        return data;
    }
}
