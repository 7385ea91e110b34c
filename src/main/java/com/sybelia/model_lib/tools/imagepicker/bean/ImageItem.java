package com.sybelia.model_lib.tools.imagepicker.bean;

import java.io.Serializable;

/**
 * One picked image: the path of its file on the device.
 */
public class ImageItem implements Serializable {
    public String path;
}
