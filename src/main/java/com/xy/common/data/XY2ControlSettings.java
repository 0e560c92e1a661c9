/*
 * Declares no fields or methods, so it carries no settings.
 */
package com.xy.common.data;

public class XY2ControlSettings {
}
