package com.custom.bill.piaojuke.activity;

/**
 * 提现时切换银行卡：与选择到账银行卡相同，列出我的银行卡，选中后带回卡的信息
 */
public class SelectBankCardForPayActivity extends SelectBankCardForMoneyActivity {
}
