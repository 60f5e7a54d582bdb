/*
 * Wraps a quote response whose result carries two lists, QuoteBean entries and QuoteAdminBean
 * items from the gongcheng package, while BaseBean supplies the shared fields.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.gongcheng.bean.QuoteAdminBean;

import java.util.ArrayList;
import java.util.List;

public class QuoteResult extends BaseBean {


        private QuoteBeanResult result;

    public QuoteBeanResult getResult() {
        return result;
    }

    public void setResult(QuoteBeanResult result) {
        this.result = result;
    }

    /**
     * Non-static inner class; both lists start empty, so an instance filled with no data iterates
     * over nothing instead of hitting null.
     */
    public class QuoteBeanResult{

        private List<QuoteBean> quoteList=new ArrayList<QuoteBean>();
        private List<QuoteAdminBean> itemList=new ArrayList<QuoteAdminBean>();

        public List<QuoteBean> getQuoteList() {
            return quoteList;
        }

        public void setQuoteList(List<QuoteBean> quoteList) {
            this.quoteList = quoteList;
        }

        public List<QuoteAdminBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<QuoteAdminBean> itemList) {
            this.itemList = itemList;
        }
    }

}
