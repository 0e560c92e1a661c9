/*
 * Agreement settings: a mode string plus the agreement and privacy page addresses.
 */
package com.xy.common.data;

public class XY2NewSettings {

    public String agreementSet;
    public String agreementUrl;
    public String privacyUrl;
}
