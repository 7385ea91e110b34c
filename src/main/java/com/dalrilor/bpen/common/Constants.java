package com.dalrilor.bpen.common;

/**
 * Function codes: the first byte of every point record. 0x01-0x3F is a page record (the code is the
 * paper type), 0x40 a record with the high 32 bits of the page number, followed by a page record,
 * 0x80 a pen-up record and 0x81-0xFF a coordinate record; 0x00 and 0x41-0x7F are pen-state records.
 */
public class Constants {
    public static final int FUNC_PAPER_TYPE_MIN = 0x01;
    public static final int FUNC_PAPER_TYPE_MAX = 0x3F;
    public static final int FUNC_PAGE_NUM_HIGH_32BITS = 0x40;
    public static final int FUNC_RESERVE_START = 0x80;
}
