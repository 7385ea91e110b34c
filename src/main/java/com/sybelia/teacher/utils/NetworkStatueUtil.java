package com.sybelia.teacher.utils;

/**
 * The name the older screens use for the network check in model_lib.
 */
public class NetworkStatueUtil extends com.sybelia.model_lib.tools.NetworkStatueUtil {
}
