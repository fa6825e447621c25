/*
 * Keeps a single shared productBaseID. getInstance lazily creates one object in the public static
 * productBaseInfo, and every caller then reads and writes that same value.
 */
package com.custom.bill.rongyipiao.bean.info;

//内部产品信息
public class ProductBaseInfo {
    private String productBaseID;
    public static ProductBaseInfo productBaseInfo;

    public String getProductBaseID() {
        return productBaseID;
    }

    public void setProductBaseID(String productBaseID) {
        this.productBaseID = productBaseID;
    }

    public static ProductBaseInfo getInstance(){
        if (productBaseInfo==null){
            productBaseInfo=new ProductBaseInfo();
        }
        return productBaseInfo;
    }
}
