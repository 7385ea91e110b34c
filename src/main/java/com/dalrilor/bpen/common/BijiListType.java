package com.dalrilor.bpen.common;

/** Paper names by paper type; page images are the assets "<name>-<page id>.png". */
public class BijiListType {
    public static final String[] __paper_name = new String[Constants.FUNC_PAPER_TYPE_MAX + 1];

    static {
        for (int i = 0; i < __paper_name.length; i++) {
            __paper_name[i] = "paper" + i;
        }
    }
}
