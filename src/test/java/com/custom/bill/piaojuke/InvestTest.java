package com.custom.bill.piaojuke;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.custom.bill.piaojuke.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class InvestTest extends PjTestBase {

    /** The rows an item list shows, one '|'-joined text per row. */
    static String rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(texts(a.getView(i, null, lv))).append('\n');
        }
        return sb.toString();
    }

    static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.refresh_listView)).getRefreshableView();
    }

    @Test
    public void productLists() {
        loginMember();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.pj_main_tab_financing).performClick();
        waitFor(() -> {
            ViewPager vp = (ViewPager) main.findViewById(R.id.view_pager);
            return vp != null && vp.getAdapter() != null;
        });
        ViewPager vp = (ViewPager) main.findViewById(R.id.view_pager);
        for (int k = 0; k < 50; k++) waitFor(() -> true);
        vp.setCurrentItem(3);
        for (int k = 0; k < 50; k++) waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            System.out.println("F " + f);
            if (f != null && f.getChildFragmentManager().getFragments() != null)
                for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("  C " + c + "\n" + rows(list(c)));
        }
    }
}
