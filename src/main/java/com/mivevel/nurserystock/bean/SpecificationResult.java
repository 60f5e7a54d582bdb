/*
 * Data holder for a response that, besides what BaseBean carries, wraps one SpecificationListBean
 * with a price, a product uid and a list of SpecificationBean entries; every member is a plain
 * getter or setter with no checks.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

public class SpecificationResult extends BaseBean
{

    private SpecificationListBean result;

    public SpecificationListBean getResult() {
        return result;
    }

    public void setResult(SpecificationListBean result) {
        this.result = result;
    }

    /**
     * Declared as a non-static inner class, so creating one with new needs an enclosing
     * SpecificationResult instance.
     */
    public class SpecificationListBean {
        private double price;
        private String productUid;

        private List<SpecificationBean> list;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getProductUid() {
            return productUid;
        }

        public void setProductUid(String productUid) {
            this.productUid = productUid;
        }

        public List<SpecificationBean> getList() {
            return list;
        }

        public void setList(List<SpecificationBean> list) {
            this.list = list;
        }

    }
}
