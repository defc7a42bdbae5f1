/*
 * Pairs a UsedCota value with a Date value, both strings set once by the constructor and read back
 * through the two getters.
 */
package com.braledor.tawasul_net.Models;

public class DataForChart {

    String UsedCota;
    String Date;

    public DataForChart(String usedCota, String date) {
        UsedCota = usedCota;
        Date = date;
    }

    public String getUsedCota() {
        return UsedCota;
    }

    public String getDate() {
        return Date;
    }
}
