/*
 * Holds one bill application with its order code, time and applyID. setState stores the numeric
 * state and also fills title and stateStr with the matching display texts.
 */
package com.custom.bill.rongyipiao.bean.info;

public class MyRongYiPiaoInfo {
    private String orderCode;
    private int state;
    private String stateStr;
    private String title;
    private String time;
    private String applyID;

    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getState() {
        return state;
    }


    /**
     * Each of states 1 to 7 overwrites both title and stateStr. Any other value, such as 0 or 8,
     * only stores the number and leaves both texts as they were, which is null if they were never
     * set. For example, setState(3) stores 3 plus the two texts of case 3. Values given to
     * setTitle or setStateStr before setState are lost for states 1 to 7, so overrides must come
     * after it.
     */
    public void setState(int state) {
        this.state = state;
        switch (state){
            case 1:
                title="您的汇票正在受理中";
                stateStr="待受理";
                break;
            case 2:
                title="您的汇票已受理";
                stateStr="待验票";
                break;
            case 3:
                title="您的汇票已验票";
                stateStr="待风控";
                break;
            case 4:
                title="您的汇票已风控";
                stateStr="待结算";
                break;
            case 5:
                title="您的汇票已结算";
                stateStr="待审核 ";
                break;
            case 6:
                title="您的汇票已审核";
                stateStr="待支付";
                break;
            case 7:
                title="您的汇票已支付";
                stateStr="已支付";
                break;
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
