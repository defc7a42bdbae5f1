package com.braledor.tawasul_net.Models.Licence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceModel {


    @SerializedName("data")
    @Expose
    private LicenceData data;

    public LicenceData getData() {
        return data;
    }
}
