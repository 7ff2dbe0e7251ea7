package com.velvonex.base.bean;

import com.google.gson.Gson;

/**
 * A pay order from the game; the platform's order number and notify url are filled in before the
 * channel pays.
 */
public class Order {
    private String cpOrderId;
    private String productId;
    /** The price in cents. */
    private int amount;
    private String velvonexOrderId;
    private String notifyUrl;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /** JSON, as events embed the order by its text. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
