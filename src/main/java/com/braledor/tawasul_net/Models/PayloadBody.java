/*
 * Wraps the single payload string that the APIService methods send as their request body.
 */
package com.braledor.tawasul_net.Models;

public class PayloadBody {


    String payload;



    public PayloadBody(String payload) {
        this.payload = payload;
    }

}
