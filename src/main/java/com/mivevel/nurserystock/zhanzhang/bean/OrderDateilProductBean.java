/*
 * Holds one product line of an order as plain mutable properties: name, quantity, description, a
 * numeric status, its own uid and the uid of the order it belongs to. It implements Serializable
 * so an instance can be passed as a serialized object.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import java.io.Serializable;

public class OrderDateilProductBean implements Serializable {

    private String name;
    private String quantity;
    private String orderUid;
    private String description;
    /**
     * Kept as an int rather than a String, so an unset status reads as 0 instead of null.
     */
    private int stauts;
    private String uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOrderUid() {
        return orderUid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrderUid(String orderUid) {
        this.orderUid = orderUid;
    }

    public int getStauts() {
        return stauts;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
