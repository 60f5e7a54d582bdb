/*
 * Wraps an order-detail response: BaseBean supplies the shared fields, and result holds an inner
 * bean whose orderDetail is a ProjectOrderDetailBean.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;

public class OrderDateilResult extends BaseBean {

    private OrderDateilResultBean result;

    public OrderDateilResultBean getResult() {
        return result;
    }

    public void setResult(OrderDateilResultBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing OrderDateilResult and
     * cannot be created without one.
     */
    public class OrderDateilResultBean {
        private ProjectOrderDetailBean orderDetail;
        public ProjectOrderDetailBean getOrderDetail() {
            return orderDetail;
        }
        public void setOrderDetail(ProjectOrderDetailBean orderDetail) {
            this.orderDetail = orderDetail;
        }
    }
}
