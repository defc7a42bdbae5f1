package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtensionsModel {


    @SerializedName("data")
    @Expose
    private List<ExtensionsData> data = null;

    public List<ExtensionsData> getData() {
        return data;
    }
}
