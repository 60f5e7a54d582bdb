/*
 * Product entry that xUtils maps to a database table named product, with id as the key. The name,
 * new flag, uid and selected state are declared as columns. Each of the four constructors takes a
 * name, and each sets a different set of optional fields. Only setId and setType can give id and
 * type values.
 */
package com.mivevel.nurserystock.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "product")
public class ProductBean implements Serializable {
    /**
     * The String id is the table key. No constructor sets it, so it stays null until setId is
     * called.
     */
    @Id(column = "id")
    private String id;
    @Column(column = "productName")
    private String productName;
    /**
     * Has no column annotation, unlike the neighbouring fields. It defaults to 0 and only setType
     * changes it.
     */
    private int type;
    @Column(column = "showNewFlag")
    private boolean showNewFlag;
    @Column(column = "productUid")
    private String productUid;
    /**
     * Explicitly false. Only the constructor whose third parameter is a boolean, or setIfSelected,
     * changes it.
     */
    @Column(column = "ifSelected")
    private boolean ifSelected = false;

    /**
     * Sets showNewFlag to false, which is already the field default. productUid and id stay null,
     * and ifSelected stays false.
     */
    public ProductBean(String productName) {
        this.productName = productName;
        this.showNewFlag = false;
    }

    public ProductBean(String productName, boolean showNewFlag) {
        this.productName = productName;
        this.showNewFlag = showNewFlag;
    }

    /**
     * The type of the third argument picks the overload: a String comes here and sets productUid,
     * while a boolean goes to the next constructor and sets ifSelected. For example, new
     * ProductBean("x", true, false) sets ifSelected to false and leaves productUid null.
     */
    public ProductBean(String productName, boolean showNewFlag, String productUid) {
        this.productName = productName;
        this.showNewFlag = showNewFlag;
        this.productUid = productUid;
    }

    public ProductBean(String productName, boolean showNewFlag, boolean ifSelected) {
        this.productName = productName;
        this.showNewFlag = showNewFlag;
        this.ifSelected = ifSelected;
    }
    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

    public boolean isShowNewFlag() {
        return showNewFlag;
    }

    public void setShowNewFlag(boolean showNewFlag) {
        this.showNewFlag = showNewFlag;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUid() {
        return productUid;
    }

    public void setProductUid(String productUid) {
        this.productUid = productUid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
