/*
 * Extends BaseBean with a public result list of LongStandingResult entries. The list is created
 * empty, so getResult returns a non-null list unless setResult was passed null. Each entry keeps
 * area, contact person, phone, uid and workstation name strings. It also stores a star level
 * twice, once as an int and once as a String.
 */
package com.mivevel.nurserystock.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 常用苗圃/常用工地
 * @file LongStandingBean.java
 */
public class LongStandingBean extends BaseBean {

    /**
     * The explicit type argument names the nested class in full; it means the same as the diamond
     * form used in the other beans.
     */
    public List<LongStandingResult> result = new ArrayList<LongStandingBean.LongStandingResult>();

    public List<LongStandingResult> getResult() {
        return result;
    }

    public void setResult(List<LongStandingResult> result) {
        this.result = result;
    }

    /**
     * Non-static inner class. Outside an instance method it can only be built from an existing
     * LongStandingBean, as in outer.new LongStandingResult().
     */
    public class LongStandingResult {
        String areaall;
        String chargelPerson;
        /**
         * This int star level defaults to 0 and is separate from the String starLevel below.
         * Nothing here converts one into the other, so a caller that changes one must update the
         * other itself.
         */
        int starLevelApi;
        String starLevel;
        String phone;
        String uid;
        String workstationName;

        public String getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(String starLevel) {
            this.starLevel = starLevel;
        }

        public int getStarLevelApi() {
            return starLevelApi;
        }

        public void setStarLevelApi(int starLevelApi) {
            this.starLevelApi = starLevelApi;
        }

        public String getAreaall() {
            return areaall;
        }

        public void setAreaall(String areaall) {
            this.areaall = areaall;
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

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getWorkstationName() {
            return workstationName;
        }

        public void setWorkstationName(String workstationName) {
            this.workstationName = workstationName;
        }
    }
}
