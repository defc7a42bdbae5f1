package com.braledor.tawasul_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTicketModel {


    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Long data;
    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public Long getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
