/*
 * A notice title and text, both null unless filled.
 */
package com.xy.common.data;

public class XYConfigJson {

    public String notice;
    public String noticeTitle;
}
