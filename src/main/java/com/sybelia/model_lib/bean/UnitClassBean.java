/*
 * Gson target for the class list of one marking day. data.units feeds ClassItemAdapter, which
 * shows unit_name and passes on unit_class_id.
 */
package com.sybelia.model_lib.bean;

import java.util.List;

/** /tea/unit_class_list/: the classes of one day's marked students. */
public class UnitClassBean {
    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UnitsBean> units;

        public List<UnitsBean> getUnits() {
            return units;
        }

        public static class UnitsBean {
            private int unit_class_id;
            private String unit_name;

            public int getUnit_class_id() {
                return unit_class_id;
            }

            /**
             * With the setters, entries can also be built in code, not only read from JSON.
             */
            public void setUnit_class_id(int unit_class_id) {
                this.unit_class_id = unit_class_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }
        }
    }
}
