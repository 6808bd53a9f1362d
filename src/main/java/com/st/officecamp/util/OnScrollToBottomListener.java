package com.st.officecamp.util;

/**
 * Told by a list adapter when its last row is bound, to fetch the next page.
 */
public interface OnScrollToBottomListener {
    void onLoadMore();
}
