package com.xy.common.data;

/**
 * The encrypted order of the fa pay endpoint, the same o and t pair as EData.
 */
public class XY2AESinfo extends EData {
}
