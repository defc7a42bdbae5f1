/*
 * Wraps a single authorization string that only the constructor sets, stored in a package-private
 * field.
 */
package com.braledor.tawasul_net.Models;

public class HeaderKey {


    String authorization;


    public HeaderKey(String authorization) {
        this.authorization = authorization;
    }
}
