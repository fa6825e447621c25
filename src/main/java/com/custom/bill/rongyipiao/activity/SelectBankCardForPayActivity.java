package com.custom.bill.rongyipiao.activity;

/**
 * 提现（确认页）选择银行卡：与提现第一步的选卡相同
 */
public class SelectBankCardForPayActivity extends SelectBankCardForMoneyActivity {
}
