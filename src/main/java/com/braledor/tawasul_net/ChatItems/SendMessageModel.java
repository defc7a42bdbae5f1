package com.braledor.tawasul_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMessageModel {


    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
