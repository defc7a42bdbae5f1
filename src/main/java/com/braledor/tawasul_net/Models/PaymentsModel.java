package com.braledor.tawasul_net.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentsModel {


    @SerializedName("data")
    @Expose
    private List<PaymentsDataModel> data = null;

    public List<PaymentsDataModel> getData() {
        return data;
    }
}
