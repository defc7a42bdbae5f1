package com.braledor.tawasul_net.ChatItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketsData {


    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("closed")
    @Expose
    private int closed;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public int getClosed() {
        return closed;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
