/*
 * Wires a TitleIndicator and a LayoutSwitcher through TabsFactory with tab 1 as the start, and
 * records each callback as a string. It then clicks tab 2 twice and reports a page change to 0.
 * The expected list shows three things. Creation selects and shows tab 1. A click on the current
 * tab adds nothing. A page change moves the indicator without switching the page again.
 */
package com.mivaro.service.ebuy.view.tabswitcher;

import static org.junit.Assert.assertEquals;

import com.mivaro.service.ebuy.view.tabswitcher.base.TabsSwitcherMediator;
import com.mivaro.service.ebuy.view.tabswitcher.factory.TabsFactory;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.LayoutSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsFactoryTest {

    @Test
    public void tabClickSwitchesThePageAndAPageChangeMovesTheIndicator() {
        final List<String> seen = new ArrayList<>();
        TitleIndicator indicator = new TitleIndicator() {
            @Override
            public void onTabSelected(int index) {
                seen.add("select " + index);
            }

            @Override
            public void onTabUnSelected(int index) {
                seen.add("unselect " + index);
            }

            @Override
            public void onCursorChanged(int pre, int cur) {
                seen.add("cursor " + pre + ">" + cur);
            }
        };
        LayoutSwitcher switcher = new LayoutSwitcher() {
            @Override
            protected void switchPager(int pre, int cur) {
                seen.add("page " + cur);
            }
        };
        TabsSwitcherMediator mediator = TabsFactory.createTabsSwitcher(indicator, switcher, 1);
        // TabClickListener is an inner class of TitleIndicator, so it is created through this
        // indicator instance.
        indicator.new TabClickListener(2).onClick(null);
        indicator.new TabClickListener(2).onClick(null);
        mediator.onPageChanged(0);

        assertEquals(Arrays.asList("select 1", "page 1",
                "unselect 1", "select 2", "cursor 1>2", "page 2",
                "unselect 2", "select 0", "cursor 2>0"), seen);
    }
}
