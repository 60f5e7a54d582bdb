/*
 * Extends BaseBean with one result, NurseryInfoResult, a flat record of 24 fields describing a
 * nursery and a company. All fields are strings except the boolean checked. Each field has a plain
 * getter and setter that store or return the value with no check or conversion. Location is kept
 * twice in the same four-level form, once for the nursery and once for the company, next to a
 * separate areaall string. This class never derives one location field from another.
 */
package com.mivevel.nurserystock.bean;

/**
 * @brief 苗圃/工地信息
 */
public class NurseryInfoBean extends BaseBean {
    /**
     * Package-private with no initializer, so result stays null until setResult runs or
     * same-package code assigns it directly.
     */
    NurseryInfoResult result;

    public NurseryInfoResult getResult() {
        return result;
    }

    public void setResult(NurseryInfoResult result) {
        this.result = result;

    }

    /**
     * Non-static inner class, so creating one needs an enclosing NurseryInfoBean. Its fields
     * default to null, and checked defaults to false, until their setters run.
     */
    public class NurseryInfoResult {
        /**
         * Both timestamps are kept as raw strings and never parsed here. Any date comparison or
         * formatting is left to the caller, and a null means the value was never set.
         */
        String createTime;
        String updateTime;
        /**
         * The only non-String field in this record. Its getter uses the is-prefix (isChecked), so
         * bean tools see the property as checked.
         */
        boolean checked;
        String uid;
        String phone;
        /**
         * Kept as a String rather than a boolean, so callers must compare its text themselves. A
         * null here means it was never set, not false.
         */
        String ishave;
        String nurseryAddress;
        /**
         * The nursery location is split into province, city, county and town strings, alongside
         * the free-text nurseryAddress above. Each setter stores its part on its own, so nothing
         * keeps the parts consistent with each other, with the address, or with areaall.
         */
        String nurseryAreaProvince;
        String nurseryAreaCity;
        String nurseryAreaCounty;
        String nurseryAreaTown;
        String nurseryName;
        String chargelPerson;
        String companyName;
        /**
         * The company location repeats the nursery's four-level split in separate fields, so the
         * company's region and address can differ from the nursery's. Changing one set leaves the
         * other untouched.
         */
        String companyAreaProvince;
        String companyAreaCity;
        String companyAreaCounty;
        String companyAreaTown;
        String companyAddress;
        /**
         * Stands apart from both sets of split area fields. No code here builds it from those
         * parts or updates it when they change, so it can go stale if only the parts are set.
         */
        String areaall;
        String legalPerson;
        String zipcode;
        /**
         * Stored as a String like uid above. Neither value is checked against the other.
         */
        String memberId;
        /**
         * Free text of any length; the setter stores it as given, including null or an empty
         * string.
         */
        String brief;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getChargelPerson() {
            return chargelPerson;
        }

        public void setChargelPerson(String chargelPerson) {
            this.chargelPerson = chargelPerson;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getNurseryAddress() {
            return nurseryAddress;
        }

        public void setNurseryAddress(String nurseryAddress) {
            this.nurseryAddress = nurseryAddress;
        }

        public String getNurseryAreaCity() {
            return nurseryAreaCity;
        }

        public void setNurseryAreaCity(String nurseryAreaCity) {
            this.nurseryAreaCity = nurseryAreaCity;
        }

        public String getNurseryAreaCounty() {
            return nurseryAreaCounty;
        }

        public void setNurseryAreaCounty(String nurseryAreaCounty) {
            this.nurseryAreaCounty = nurseryAreaCounty;
        }

        public String getNurseryAreaProvince() {
            return nurseryAreaProvince;
        }

        public void setNurseryAreaProvince(String nurseryAreaProvince) {
            this.nurseryAreaProvince = nurseryAreaProvince;
        }

        public String getNurseryAreaTown() {
            return nurseryAreaTown;
        }

        public void setNurseryAreaTown(String nurseryAreaTown) {
            this.nurseryAreaTown = nurseryAreaTown;
        }

        public String getNurseryName() {
            return nurseryName;
        }

        public void setNurseryName(String nurseryName) {
            this.nurseryName = nurseryName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getIshave() {
            return ishave;
        }

        public void setIshave(String ishave) {
            this.ishave = ishave;
        }

        public String getAreaall() {
            return areaall;
        }

        public void setAreaall(String areaall) {
            this.areaall = areaall;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getCompanyAreaCity() {
            return companyAreaCity;
        }

        public void setCompanyAreaCity(String companyAreaCity) {
            this.companyAreaCity = companyAreaCity;
        }

        public String getCompanyAreaCounty() {
            return companyAreaCounty;
        }

        public void setCompanyAreaCounty(String companyAreaCounty) {
            this.companyAreaCounty = companyAreaCounty;
        }

        public String getCompanyAreaProvince() {
            return companyAreaProvince;
        }

        public void setCompanyAreaProvince(String companyAreaProvince) {
            this.companyAreaProvince = companyAreaProvince;
        }

        public String getCompanyAreaTown() {
            return companyAreaTown;
        }

        public void setCompanyAreaTown(String companyAreaTown) {
            this.companyAreaTown = companyAreaTown;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }
}
