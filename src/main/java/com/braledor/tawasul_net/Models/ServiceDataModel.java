package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceDataModel {


    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
