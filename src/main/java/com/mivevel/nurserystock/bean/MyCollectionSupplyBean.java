/*
 * Extends BaseBean with a result list of SupplyBean items. The list starts empty, so getResult
 * returns null only after setResult(null).
 */
package com.mivevel.nurserystock.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @file MyCollectionSupplyBean
 * @brief 收藏实体
 */
public class MyCollectionSupplyBean extends BaseBean {
    private List<SupplyBean> result = new ArrayList<>();

    public List<SupplyBean> getResult() {
        return result;
    }

    public void setResult(List<SupplyBean> result) {
        this.result = result;
    }
}
