/*
 * Extends BaseBean with a public result list of NurseryResult entries. Each entry holds four
 * strings: an id, an address, a contact person and a name.
 */
package com.mivevel.nurserystock.bean;

import java.util.List;

public class NurseryBean extends BaseBean {
    /**
     * Unlike several other result lists in this package it has no initializer, so getResult
     * returns null until setResult is called.
     */
    public List<NurseryResult> result;

    public List<NurseryResult> getResult() {
        return result;
    }

    public void setResult(List<NurseryResult> result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing NurseryBean. Its fields are
     * private and reached only through the getters and setters, and all of them are null until
     * set.
     */
    public class NurseryResult {
        private String nrseryId;
        private String nurseryAddress;
        private String chargelPerson;
        private String nurseryName;

        public String getNrseryId() {
            return nrseryId;
        }

        public void setNrseryId(String nrseryId) {
            this.nrseryId = nrseryId;
        }

        public String getChargelPerson() {
            return chargelPerson;
        }

        public void setChargelPerson(String chargelPerson) {
            this.chargelPerson = chargelPerson;
        }

        public String getNurseryAddress() {
            return nurseryAddress;
        }

        public void setNurseryAddress(String nurseryAddress) {
            this.nurseryAddress = nurseryAddress;
        }

        public String getNurseryName() {
            return nurseryName;
        }

        public void setNurseryName(String nurseryName) {
            this.nurseryName = nurseryName;
        }
    }

}
