/*
 * Holds one workstation's profile: name, area, brief, type, person in charge, phone, picture, uid,
 * a view number and a numeric credit margin. Every accessor reads or writes its field directly,
 * with no checks or conversion.
 */
package com.mivevel.nurserystock.zhanzhang.bean;

public class WebmasterCenterBean {
    private String area;
    /**
     * A double primitive, so it defaults to 0.0 when unset and carries binary floating-point
     * rounding; for example 0.1 + 0.2 does not equal 0.3 exactly.
     */
    private double creditMargin;
    private String chargelPerson;
    private String phone;
    private String workstationPic;
    private String uid;
    private String workstationName;
    private String brief;
    private String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getWorkstationName() {
        return workstationName;
    }

    public void setWorkstationName(String workstationName) {
        this.workstationName = workstationName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getCreditMargin() {
        return creditMargin;
    }

    public void setCreditMargin(double creditMargin) {
        this.creditMargin = creditMargin;
    }

    public String getChargelPerson() {
        return chargelPerson;
    }

    public void setChargelPerson(String chargelPerson) {
        this.chargelPerson = chargelPerson;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkstationPic() {
        return workstationPic;
    }

    public void setWorkstationPic(String workstationPic) {
        this.workstationPic = workstationPic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViewNo() {
        return viewNo;
    }

    public void setViewNo(String viewNo) {
        this.viewNo = viewNo;
    }

    /**
     * Java allows a field to be declared after the methods that use it; getViewNo and setViewNo
     * above read and write this field.
     */
    private String viewNo;

}
