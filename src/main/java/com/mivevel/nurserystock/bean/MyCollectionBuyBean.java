/*
 * Extends BaseBean with a result list of BuyBean items. The list starts empty, so getResult
 * returns null only after setResult(null).
 */
package com.mivevel.nurserystock.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @file MyCollectionBuyBean
 * @brief 收藏实体
 */
public class MyCollectionBuyBean extends BaseBean {
    private List<BuyBean> result = new ArrayList<>();

    public List<BuyBean> getResult() {
        return result;
    }

    public void setResult(List<BuyBean> result) {
        this.result = result;
    }
}
