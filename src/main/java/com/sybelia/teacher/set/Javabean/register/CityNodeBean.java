/*
 * Serializable id, name and city_code for one city; SpinnerSelectActivity reads only the id,
 * appending it after an underscore to the chosen name.
 */
package com.sybelia.teacher.set.Javabean.register;

import java.io.Serializable;

public class CityNodeBean implements Serializable {
    private String id = "";
    private String name = "";
    private String city_code = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
