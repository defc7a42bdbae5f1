package com.braledor.tawasul_net;

public class DataBindingInfo {

}
