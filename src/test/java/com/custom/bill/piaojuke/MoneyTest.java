package com.custom.bill.piaojuke;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.custom.bill.piaojuke.activity.AccountBalanceActivity;

import org.junit.Test;

/** Jobs 16-21 of JOBS.md in piaojuke: balance, wallet, fund records, bank cards, companies, withdraw. */
public class MoneyTest extends PjTestBase {

    /** 16: the balance screen shows the member's balance from memberBalance. */
    @Test
    public void accountBalance() {
        loginMember();
        AccountBalanceActivity a = start(AccountBalanceActivity.class, null);
        TextView surplus = a.findViewById(R.id.tv_surplus);
        waitFor(() -> surplus.getText().length() > 0);
        assertEquals("50000.00", surplus.getText().toString());
        assertEquals("50000.00", ((TextView) a.findViewById(R.id.max_tixian)).getText().toString());
    }
}
