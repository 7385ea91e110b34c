/*
 * Holds one submission: a page id, a mac string, an index id and a list of point lists, with plain
 * getters and setters and a toString that renders every field as one string.
 */
package com.sybelia.teacher.activity.bean;

import java.io.Serializable;
import java.util.List;

public class SubmitBean implements Serializable{

    private int pageId;
    private String mac;
    private int index_id;
    /**
     * Each inner list groups XYBean points. Java serialization of this bean succeeds only if the
     * list implementations stored here are themselves serializable.
     */
    private List<List<XYBean>> pos_list;

    @Override
    public String toString() {
        // The nested lists print through their own toString, which calls XYBean.toString for each
        // point.
        return "SubmitBean{" +
                "pageId=" + pageId +
                ", mac='" + mac + '\'' +
                ", index_id=" + index_id +
                ", pos_list=" + pos_list +
                '}';
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getIndex_id() {
        return index_id;
    }

    public void setIndex_id(int index_id) {
        this.index_id = index_id;
    }

    public List<List<XYBean>> getPos_list() {
        return pos_list;
    }

    public void setPos_list(List<List<XYBean>> pos_list) {
        this.pos_list = pos_list;
    }

    /**
     * As a non-static inner class, an XYBean is created through an enclosing instance (bean.new
     * XYBean()), and serializing it also writes that enclosing SubmitBean.
     */
    public class XYBean implements Serializable{

        private long x;
        private long y;

        @Override
        public String toString() {
            return "XYBean{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }

        public long getX() {
            return x;
        }

        public void setX(long x) {
            this.x = x;
        }

        public long getY() {
            return y;
        }

        public void setY(long y) {
            this.y = y;
        }
    }
}
