/*
 * Extends BaseBean with one result, a BuyListBean that carries a list of BuyBean items plus two
 * ints, nextNumber and status.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

public class BuyListResult extends BaseBean {
    private BuyListBean result;

    public BuyListResult() {
    }

    public BuyListBean getResult() {
        return result;
    }

    public void setResult(BuyListBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing BuyListResult instance. Its list
     * starts null, and nextNumber and status start at 0 until their setters run.
     */
    public class BuyListBean {
        private int nextNumber;
        private List<BuyBean> list;
        private int status;

        public List<BuyBean> getList() {
            return list;
        }

        public void setList(List<BuyBean> list) {
            this.list = list;
        }

        public int getNextNumber() {
            return nextNumber;
        }

        public void setNextNumber(int nextNumber) {
            this.nextNumber = nextNumber;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
