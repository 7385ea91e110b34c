package com.sybelia.model_hn.utils;

import com.sybelia.model_lib.tools.PermissionPopUtil;

/**
 * The main screen's name for model_lib's permission prompts (same dialogs).
 */
public class PermissionPopUtilMain extends PermissionPopUtil {
}
