/*
 * Callback that reports a praise tap on a trend row by its position.
 */
package com.mivaro.football.logic.biggie.interf;

public interface OnTrendPraiseClickListener {
    void onTrendPraiseClick(int position);
}
