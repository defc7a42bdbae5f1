package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDataModel {


    @SerializedName("data")
    @Expose
    private Data2 data2;

    public Data2 getData2() {
        return data2;
    }
}
