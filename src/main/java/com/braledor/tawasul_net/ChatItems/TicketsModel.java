package com.braledor.tawasul_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketsModel {


    @SerializedName("data")
    @Expose
    private List<TicketsData> data = null;

    public List<TicketsData> getData() {
        return data;
    }
}
