/*
 * Wraps an order-list response: BaseBean supplies the shared fields, and result holds an inner
 * bean with the list of ProjectOrderBean entries.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectOrderResult extends BaseBean{

    private ProjectOrderResultBean result;

    public ProjectOrderResultBean getResult() {
        return result;
    }

    public void setResult(ProjectOrderResultBean result) {
        this.result = result;
    }

    public class ProjectOrderResultBean {
        /**
         * Starts as an empty ArrayList, so callers can iterate it without a null check unless
         * setOrderList passes null.
         */
        private List<ProjectOrderBean> orderList=new ArrayList<ProjectOrderBean>();

        public List<ProjectOrderBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<ProjectOrderBean> orderList) {
            this.orderList = orderList;
        }
    }

}
