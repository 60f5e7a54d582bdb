/*
 * Extends BaseBean with a result holding a SupplyBean list. The result and its list both start
 * null until their setters run.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

public class SupplyListResult extends BaseBean {

    private SupplyListBean result;

    public SupplyListBean getResult() {
        return result;
    }

    public void setResult(SupplyListBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing SupplyListResult.
     */
    public class SupplyListBean {
        private List<SupplyBean> list;

        public List<SupplyBean> getList() {
            return list;
        }

        public void setList(List<SupplyBean> list) {
            this.list = list;
        }
    }
}
