/*
 * Plain holder for one stored card and the user id it belongs to, with a getter and setter per
 * field and no checks on any value. Every field, the number and expiry included, is kept as a
 * string, so an expiry month such as 05 keeps its leading zero.
 */
package com.valnobex.taha.database;

/**
 * A credit card stored by DatabaseHandler.
 */
public class CardDetails {

    /**
     * Ties the card to the user it belongs to.
     */
    private String user_id;

    private String cc_holder_name;

    private String cc_number;

    private String cc_cvv;

    private String cc_exp_month;

    private String cc_exp_year;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCc_holder_name() {
        return cc_holder_name;
    }

    public void setCc_holder_name(String cc_holder_name) {
        this.cc_holder_name = cc_holder_name;
    }

    public String getCc_number() {
        return cc_number;
    }

    public void setCc_number(String cc_number) {
        this.cc_number = cc_number;
    }

    public String getCc_cvv() {
        return cc_cvv;
    }

    public void setCc_cvv(String cc_cvv) {
        this.cc_cvv = cc_cvv;
    }

    public String getCc_exp_month() {
        return cc_exp_month;
    }

    public void setCc_exp_month(String cc_exp_month) {
        this.cc_exp_month = cc_exp_month;
    }

    public String getCc_exp_year() {
        return cc_exp_year;
    }

    public void setCc_exp_year(String cc_exp_year) {
        this.cc_exp_year = cc_exp_year;
    }
}
