/*
 * Pairs a list of BalanceRecord entries with a hasNext value kept as text rather than a boolean;
 * neither field has a default, so both read null until set.
 */
package com.torsarix.spreaditapp.bean.account;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.util.List;

public class BalanceInfo extends RootRsp{
    private String hasNext;
    private List<BalanceRecord> contentList;

    public List<BalanceRecord> getContentList() {
        return contentList;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setContentList(List<BalanceRecord> contentList) {
        this.contentList = contentList;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }
}
