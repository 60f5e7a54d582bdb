/*
 * Serializable holder of five String fields: level, acqueTime, attachment, companyQualification
 * and issuingAuthority. Each has a plain getter and setter with no checks, and none has a default
 * value.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import java.io.Serializable;

public class SubmitBean implements Serializable{
 /**
  * These fields have package access, so classes in this package can read and write them without
  * going through the accessors.
  */
 String level;
 String acqueTime;
 String attachment;
 String companyQualification;
 String issuingAuthority;
public String getAcqueTime() {
	return acqueTime;
}
public void setAcqueTime(String acqueTime) {
	this.acqueTime = acqueTime;
}
public String getAttachment() {
	return attachment;
}
public void setAttachment(String attachment) {
	this.attachment = attachment;
}
public String getCompanyQualification() {
	return companyQualification;
}
public void setCompanyQualification(String companyQualification) {
	this.companyQualification = companyQualification;
}
public String getIssuingAuthority() {
	return issuingAuthority;
}
public void setIssuingAuthority(String issuingAuthority) {
	this.issuingAuthority = issuingAuthority;
}
public String getLevel() {
	return level;
}
public void setLevel(String level) {
	this.level = level;
}
 
 
}
