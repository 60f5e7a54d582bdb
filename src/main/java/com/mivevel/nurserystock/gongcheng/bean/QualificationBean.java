/*
 * Read-only holder for one qualification record: seven string fields with getters and no setters,
 * so values arrive only through field-level deserialization such as Gson, and any field missing
 * from the input stays null.
 */
package com.mivevel.nurserystock.gongcheng.bean;

import java.io.Serializable;

/**
 * 公司资质 (an item of QualificationResult): attachment is the picture's small copy, image the full one.
 */
public class QualificationBean implements Serializable {
	private String uid;
	private String companyQualification;
	private String acqueTime;
	private String level;
	private String issuingAuthority;
	private String attachment;
	private String image;

	public String getUid() {
		return uid;
	}

	public String getCompanyQualification() {
		return companyQualification;
	}

	public String getAcqueTime() {
		return acqueTime;
	}

	public String getLevel() {
		return level;
	}

	public String getIssuingAuthority() {
		return issuingAuthority;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getImage() {
		return image;
	}
}
