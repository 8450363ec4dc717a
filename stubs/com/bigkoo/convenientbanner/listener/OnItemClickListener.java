// Stand-in for ConvenientBanner 2.0.x (not served): a tap on a page, with its data index.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
