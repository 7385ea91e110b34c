package com.sybelia.teacher.activity.bean;

import com.dalrilor.bpen.model.PointData;

import java.util.List;

/** GET /tea/paper_info/: a page of an answer sheet. Positions are in mm on the page. */
public class ResultBBBBean {
    private String response;
    private ResultBBBBeanDataBean data;

    public ResultBBBBeanDataBean getData() {
        return data;
    }

    public static class ResultBBBBeanDataBean {
        /** The page image's URL. */
        private String img;
        /** The page's question. */
        private int cid;
        /** The tick and cross boxes; w and h are their right and bottom edges. */
        private RightBean right;
        private WrongBean wrong;
        private List<PosBean> pos_list;
        /** The strokes already stored for this page of the sheet, each a list of {x,y}. */
        private List<List<PointData>> old_pos;

        public String getImg() {
            return img;
        }

        public int getCid() {
            return cid;
        }

        public RightBean getRight() {
            return right;
        }

        public WrongBean getWrong() {
            return wrong;
        }

        public List<PosBean> getPos_list() {
            return pos_list;
        }

        public List<List<PointData>> getOld_pos() {
            return old_pos;
        }

        public static class RightBean {
            private float x, y, w, h;

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public float getW() {
                return w;
            }

            public float getH() {
                return h;
            }
        }

        public static class WrongBean {
            private float x, y, w, h;

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            public float getW() {
                return w;
            }

            public float getH() {
                return h;
            }
        }

        /** A question's area on the page; the screen only keeps the list. */
        public static class PosBean {
        }
    }
}
