/*
 * Wraps the workstation profile response: BaseBean supplies the shared fields, and result holds an
 * inner bean whose masterInfo is the WebmasterCenterBean.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;

public class WebmasterCenterResult extends BaseBean{
    private WebmasterCenterResultBean result;

    public WebmasterCenterResultBean getResult() {
        return result;
    }

    public void setResult(WebmasterCenterResultBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing WebmasterCenterResult instance.
     */
    public class WebmasterCenterResultBean{
        private WebmasterCenterBean masterInfo;

        public WebmasterCenterBean getMasterInfo() {
            return masterInfo;
        }

        public void setMasterInfo(WebmasterCenterBean masterInfo) {
            this.masterInfo = masterInfo;
        }
    }
}
