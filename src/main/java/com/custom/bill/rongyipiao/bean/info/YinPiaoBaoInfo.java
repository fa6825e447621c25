/*
 * Holds one listing's display data, almost all as Strings, with progress and rating_star as ints,
 * plus four int constants naming sale phases. The bean has only the default constructor, so
 * Strings start null and ints start at 0 until the setters run.
 */
package com.custom.bill.rongyipiao.bean.info;

//银票宝信息
public class YinPiaoBaoInfo {
    public static final int STATE_SALEING=1;//销售中
    /**
     * Set to 0, the default of an int, so an int phase variable that is never assigned reads as
     * this phase rather than as unknown.
     */
    public static final int STATE_SALE_FORWARD=0;//即将预售
    public static final int STATE_YI_QI_XI=2;//已起息
    public static final int STATE_END=3;//已结束

    private String bank;//承兑行
    private String comment_number;//评论数
    private String days;//期限
    private String invester_number;//投资人编号
    /**
     * Rates and money amounts are kept as text, so sorting or summing them needs parsing first;
     * string order would put "10" before "9".
     */
    private String macRate;//年利率
    private String maxMoney;//最高金额
    private String minMoney;//最低金额
    private String orderMoney;//订金
    /**
     * An int with no range check, so setProgress stores any value, negative or large, exactly as
     * given.
     */
    private int progress;//进度
    private String qihao;//期号
    private String rating;//商票
    /**
     * Also an int, stored as given by setRating_star and 0 until set.
     */
    private int rating_star;//星数

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getInvester_number() {
        return invester_number;
    }

    public void setInvester_number(String invester_number) {
        this.invester_number = invester_number;
    }

    public String getMacRate() {
        return macRate;
    }

    public void setMacRate(String macRate) {
        this.macRate = macRate;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getQihao() {
        return qihao;
    }

    public void setQihao(String qihao) {
        this.qihao = qihao;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getRating_star() {
        return rating_star;
    }

    public void setRating_star(int rating_star) {
        this.rating_star = rating_star;
    }
}
