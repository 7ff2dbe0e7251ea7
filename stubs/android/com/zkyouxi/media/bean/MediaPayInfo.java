/*
 * Stand-in for the media/ad attribution reporting SDK's pay report bean (see ZKMeidaManager).
 */
package com.zkyouxi.media.bean;

public class MediaPayInfo {

    public String order_no;
    public String product_name;
    public String product_id;
    public String currency_code;
    public int product_amount;
    public int pay_type;
    public int total_charge;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }
}
