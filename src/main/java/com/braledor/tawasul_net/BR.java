package com.braledor.tawasul_net;

public class BR {
  public static final int _all = 0;
}
