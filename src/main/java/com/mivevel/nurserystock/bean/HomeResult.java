/*
 * Extends BaseBean with one result, a HomeBean holding three lists: BuyBean items, SupplyBean
 * items and ProductBean items. The three lists start empty, while result itself is null until
 * setResult runs.
 */
package com.mivevel.nurserystock.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 首页数据
 * @file HomeResult.java
 */
public class HomeResult extends BaseBean {
    private HomeBean result;

    public HomeBean getResult() {
        return result;
    }

    public void setResult(HomeBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class. Each setter replaces its list outright, so setNewBuyList(null) makes
     * the matching getter return null instead of the initial empty list.
     */
    public class HomeBean {
        private List<BuyBean> newBuyList = new ArrayList<>();
        private List<SupplyBean> supplyList = new ArrayList<>();
        private List<ProductBean> productList = new ArrayList<>();

        public List<BuyBean> getNewBuyList() {
            return newBuyList;
        }

        public void setNewBuyList(List<BuyBean> newBuyList) {
            this.newBuyList = newBuyList;
        }

        public List<SupplyBean> getSupplyList() {
            return supplyList;
        }

        public void setSupplyList(List<SupplyBean> supplyList) {
            this.supplyList = supplyList;
        }

        public List<ProductBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductBean> productList) {
            this.productList = productList;
        }
    }
}
