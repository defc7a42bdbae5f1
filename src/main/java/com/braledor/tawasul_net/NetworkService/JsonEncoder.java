/*
 * Turns a string map into JSON text. The constructor stores a reference to the caller's map, not a
 * copy, and getJson builds a fresh JSONObject from it on every call, so later changes to that map
 * show up in the next result.
 */
package com.braledor.tawasul_net.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonEncoder {
    HashMap map = new HashMap();
    JSONObject obj;

    public JsonEncoder(HashMap<String,String> map) {
        this.map.clear();
        this.map = map;
    }
    public String getJson(){
        obj = new JSONObject(map);
        return obj.toString();
    }



}
