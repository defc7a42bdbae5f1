package com.braledor.tawasul_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesModel {


    @SerializedName("data")
    @Expose
    private MessagesData data;

    public MessagesData getData() {
        return data;
    }
}
