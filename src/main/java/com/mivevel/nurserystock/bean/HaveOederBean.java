/*
 * Extends BaseBean with a result object whose list holds HaveOederList entries. Each entry has
 * price, product name and uid strings, plus a list of SupplyDetailBean.SpecList specs. Both inner
 * classes are non-static, so their instances belong to an enclosing HaveOederBean.
 */
package com.mivevel.nurserystock.bean;

import java.util.ArrayList;
import java.util.List;

public class HaveOederBean extends BaseBean {
    /**
     * Public and also reached through the accessors. It starts null, unlike the inner lists, which
     * start empty.
     */
    public HaveOederResult result;

    public HaveOederResult getResult() {
        return result;
    }

    public void setResult(HaveOederResult result) {
        this.result = result;
    }

    /**
     * The list starts as an empty ArrayList, so getList returns null only after setList(null).
     */
    public class HaveOederResult {
        private List<HaveOederList> list = new ArrayList<>();

        public List<HaveOederList> getList() {
            return list;
        }

        public void setList(List<HaveOederList> list) {
            this.list = list;
        }
    }

    public class HaveOederList {
        /**
         * These fields have no modifier, so they are package-private: classes in this package can
         * read and write them without going through the getters.
         */
        String price;
        String productName;
        String productUid;
        String customsetUid;
        /**
         * Starts empty rather than null, so a newly built entry can be iterated without a null
         * check.
         */
        private List<SupplyDetailBean.SpecList> spec = new ArrayList<>();
        /**
         * Starts true for each new entry, and only its setter or direct package access changes it.
         */
        boolean expandhidden = true;

        public boolean isExpandhidden() {
            return expandhidden;
        }

        public void setExpandhidden(boolean expandhidden) {
            this.expandhidden = expandhidden;
        }

        public String getCustomsetUid() {
            return customsetUid;
        }

        public void setCustomsetUid(String customsetUid) {
            this.customsetUid = customsetUid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public List<SupplyDetailBean.SpecList> getSpec() {
            return spec;
        }

        public void setSpec(List<SupplyDetailBean.SpecList> spec) {
            this.spec = spec;
        }
    }
}
