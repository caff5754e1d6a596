package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for the cptr library (not served): told when the list's end is reached and the next
 * page should be loaded.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
