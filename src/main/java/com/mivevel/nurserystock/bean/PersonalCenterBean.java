/*
 * Extends BaseBean with one result, CenterBean, a flat record of 15 profile and account fields.
 * These cover name, headUrl, phone, access token and id, message counts, balance, score, and
 * several status flags. Int fields default to 0 and strings to null until set, and each field has
 * a plain getter and setter.
 */
package com.mivevel.nurserystock.bean;

public class PersonalCenterBean extends BaseBean {
    /**
     * Private with no initializer, so getResult returns null until setResult is called.
     */
    private CenterBean result;

    public CenterBean getResult() {
        return result;
    }

    public void setResult(CenterBean result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing PersonalCenterBean. Its
     * fields are package-private, so same-package code can read them without the getters.
     */
    public class CenterBean {
        String name;
        String headUrl;
        /**
         * Defaults to 0 until setCount runs; the setter accepts any int, including negatives.
         */
        int count;
        /**
         * The underscore names carry over unchanged into the accessors, getAccess_token and
         * getAccess_id. Renaming a field here therefore also means renaming its getter and setter.
         */
        String access_token;
        String access_id;
        String phone;
        /**
         * The gold supplier state is held twice: as an int here and as the String goldsupplier
         * below. No code here relates the two, so setting one leaves the other as it was.
         */
        int goldsupplierStatus;
        String goldsupplier;
        /**
         * Stored as a String, while goldsupplierStatus beside it is an int. A caller checking
         * statuses must handle the two types separately, and null means this one was never set.
         */
        String projectCompanyStatus;
        /**
         * Both message counters are ints that default to 0. Nothing here ties them together or
         * keeps them non-negative.
         */
        int nrMessageCount;
        int noReadCount;
        /**
         * Balance and score are strings, so any arithmetic on them needs the caller to parse them
         * first. A null value means the field was never set.
         */
        String balance;
        String sumscore;
        /**
         * A String flag kept next to workstationUId. The two setters are independent, so neither
         * one checks or clears the other.
         */
        String isworkstation;
        String workstationUId;

        public String getGoldsupplier() {
            return goldsupplier;
        }

        public void setGoldsupplier(String goldsupplier) {
            this.goldsupplier = goldsupplier;
        }

        public String getProjectCompanyStatus() {
            return projectCompanyStatus;
        }

        public void setProjectCompanyStatus(String projectCompanyStatus) {
            this.projectCompanyStatus = projectCompanyStatus;
        }

        public int getNrMessageCount() {
            return nrMessageCount;
        }

        public void setNrMessageCount(int nrMessageCount) {
            this.nrMessageCount = nrMessageCount;
        }

        public int getNoReadCount() {
            return noReadCount;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getSumscore() {
            return sumscore;
        }

        public void setSumscore(String sumscore) {
            this.sumscore = sumscore;
        }

        public String getIsworkstation() {
            return isworkstation;
        }

        public void setIsworkstation(String isworkstation) {
            this.isworkstation = isworkstation;
        }

        public String getWorkstationUId() {
            return workstationUId;
        }

        public void setWorkstationUId(String workstationUId) {
            this.workstationUId = workstationUId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getAccess_id() {
            return access_id;
        }

        public void setAccess_id(String access_id) {
            this.access_id = access_id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getGoldsupplierStatus() {
            return goldsupplierStatus;
        }

        public void setGoldsupplierStatus(int goldsupplierStatus) {
            this.goldsupplierStatus = goldsupplierStatus;
        }


    }
}
