/*
 * Holds the configuration response as Gson maps it: status fields at the top, and a data object
 * with a domain map, a QR domain and a service phone. Field names act as the JSON keys, since Gson
 * matches keys to field names. WelcomeActivity reads data and its domain and stores each address
 * in preferences. Only getGift and getVue_hd replace a missing value with an empty string; every
 * other getter returns null when its key is absent.
 */
package com.sybelia.teacher.bean.common;

import java.io.Serializable;

public class SettingResultBean implements Serializable{

  /**
   * Status text; WelcomeActivity checks it for "ok" through ResultBean before reading this class.
   */
  private String response;
  private String error;
  private String next;
  private String message;
  /**
   * Stays null when the JSON has no data key, in which case getData returns null.
   */
  private SettingBean data;

  public String getResponse() {
    return response;
  }

  public void setResponse(String response) {
    this.response = response;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public SettingBean getData() {
    return data;
  }

  public void setData(SettingBean data) {
    this.data = data;
  }

  /**
   * Inner data object; WelcomeActivity stores kefu as servicePhone and qr_domain as qr.
   */
  public class SettingBean implements Serializable{

    private DomainBean domain;
    private String qr_domain;
    private String kefu;

    public String getKefu() {
      return kefu;
    }

    public void setKefu(String kefu) {
      this.kefu = kefu;
    }


    public DomainBean getDomain() {
      return domain;
    }

    public void setDomain(DomainBean domain) {
      this.domain = domain;
    }

    public String getQr_domain() {
      return qr_domain;
    }

    public void setQr_domain(String qr_domain) {
      this.qr_domain = qr_domain;
    }

  }
  /**
   * Service base addresses, one per key. WelcomeActivity stores each under its own preference
   * name; for example, base becomes Base_url and vue_task becomes Base_url_task.
   */
  public class DomainBean implements Serializable{

    private String base;
    private String jxgt;
    private String vue_task;
    private String vue_course;
    private String task;
    private String upload;
    private String vue_gift;
    private String hd_api;
    private String config;
    private String xcp;//小馆
    private String vue_xcp;//新才评
    private String vue_kz;
    private String wap_url;
    private String znzy;
    private String vue_hd;//互动
    private String gift;//积分商城
    public String getZnzy() {
      return znzy;
    }

    public void setZnzy(String znzy) {
      this.znzy = znzy;
    }
    public String getHd_api() {
      return hd_api;
    }

    public void setHd_api(String hd_api) {
      this.hd_api = hd_api;
    }
    public String getGift() {
      // A missing gift key yields an empty string rather than null, so putString receives an empty
      // string for it.
      if(gift==null){
        return "";
      }else{
        return gift;
      }
    }

    public void setGift(String gift) {
      this.gift = gift;
    }
    public String getVue_hd() {
      // Follows the same null-to-empty rule as getGift, here for the interactive page address.
      if(vue_hd==null){
        return "";
      }else{
        return vue_hd;
      }
    }

    public void setVue_hd(String vue_hd) {
      this.vue_hd = vue_hd;
    }

    /**
     * Stored by WelcomeActivity under the preference key wap.
     */
    public String getWap_url() {
      return wap_url;
    }

    public void setWap_url(String wap_url) {
      this.wap_url = wap_url;
    }

    public String getVue_kz() {
      return vue_kz;
    }

    public void setVue_kz(String vue_kz) {
      this.vue_kz = vue_kz;
    }
    public String getXcp() {
      return xcp;
    }

    public void setXcp(String xcp) {
      this.xcp = xcp;
    }
    public String getVue_xcp() {
      return vue_xcp;
    }

    public void setVue_xcp(String vue_xcp) {
      this.vue_xcp = vue_xcp;
    }
    public String getConfig() {
      return config;
    }

    public void setConfig(String config) {
      this.config = config;
    }

    public String getVue_course() {
      return vue_course;
    }

    public void setVue_course(String vue_course) {
      this.vue_course = vue_course;
    }

    public String getVue_gift() {
      return vue_gift;
    }

    public void setVue_gift(String vue_gift) {
      this.vue_gift = vue_gift;
    }

    public String getVue_task() {
      return vue_task;
    }

    public void setVue_task(String vue_task) {
      this.vue_task = vue_task;
    }


    public String getBase() {
      return base;
    }

    public void setBase(String base) {
      this.base = base;
    }

    public String getJxgt() {
      return jxgt;
    }

    public void setJxgt(String jxgt) {
      this.jxgt = jxgt;
    }

    public String getTask() {
      return task;
    }

    public void setTask(String task) {
      this.task = task;
    }

    public String getUpload() {
      return upload;
    }

    public void setUpload(String upload) {
      this.upload = upload;
    }
  }
}
