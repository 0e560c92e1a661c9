package com.xy.common.data;

/**
 * An encrypted payload: o is the AES text, t the seconds string it was made with.
 */
public class EData {

    public String o;
    public String t;
}
