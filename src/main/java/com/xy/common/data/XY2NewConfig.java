/*
 * Declares no fields or methods, so an instance holds no configuration.
 */
package com.xy.common.data;

public class XY2NewConfig {
}
