package com.mivaro.service.ebuy.view.tabswitcher.rule;

/**
 * 指示器规则
 */
public class Rules {
}
