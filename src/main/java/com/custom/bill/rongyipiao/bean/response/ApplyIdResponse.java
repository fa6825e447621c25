/*
 * Carries a single application ID string, null until setApplyID is called.
 */
package com.custom.bill.rongyipiao.bean.response;

public class ApplyIdResponse {

    private String applyID;//申请id

    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
    }
}
