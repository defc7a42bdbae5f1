package com.braledor.tawasul_net.Models.Licence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceData {


    @SerializedName("lid")
    @Expose
    private long lid;

    public long getLid() {
        return lid;
    }
}
