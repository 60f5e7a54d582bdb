/*
 * Extends BaseBean with a result holding a list of ProductTypeBean entries, each a type name and a
 * type uid. The data is nested two levels deep in non-static inner classes.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

public class ProcuctTypeResult extends BaseBean {
    /**
     * Explicit no-argument constructor that does nothing beyond what the default constructor
     * would.
     */
    public ProcuctTypeResult() {
    }

    private ProductTypeListBean result;

    public ProductTypeListBean getResult() {
        return result;
    }

    public void setResult(ProductTypeListBean result) {
        this.result = result;
    }

    public class ProductTypeListBean {
        /**
         * Starts null; getTypeList returns null until setTypeList is called.
         */
        private List<ProductTypeBean> typeList;

        public List<ProductTypeBean> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<ProductTypeBean> typeList) {
            this.typeList = typeList;
        }

        /**
         * Nested inside ProductTypeListBean, so a new instance needs a ProductTypeListBean, which
         * in turn needs a ProcuctTypeResult.
         */
        public class ProductTypeBean {
            private String typeName;
            private String typeUid;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getTypeUid() {
                return typeUid;
            }

            public void setTypeUid(String typeUid) {
                this.typeUid = typeUid;
            }
        }
    }
}
