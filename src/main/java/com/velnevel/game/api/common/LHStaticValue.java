package com.velnevel.game.api.common;

public class LHStaticValue {

    /**
     * Separates the parts of a combined sid.
     */
    public static final String demiSplit = "|";
}
