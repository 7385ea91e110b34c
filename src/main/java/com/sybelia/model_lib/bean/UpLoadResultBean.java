package com.sybelia.model_lib.bean;

/**
 * One stored file of an upload answer (/swf_upload/): the address it is served at.
 */
public class UpLoadResultBean {
    public String file_url;
}
