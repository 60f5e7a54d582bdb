/*
 * Plain holder of seven String fields for one workstation entry in a product's cooperation quote
 * list: area, time, price, quantity, workstation name, person in charge and phone.
 */
package com.mivevel.nurserystock.gongcheng.bean;

public class JoinWorkStateBean {
  private String area;
  /**
   * The spelling createTiem is used in the field and in both accessors, so callers must use
   * getCreateTiem and setCreateTiem.
   */
  private String  createTiem;
  /**
   * Price and quantity are kept as text with no parsing or checks, so any arithmetic on them must
   * convert first.
   */
  private String  price;
  private String quantity;
  private String workstationName;
  private String chargelPerson;
  private String phone;
  
public String getArea() {
	return area;
}
public void setArea(String area) {
	this.area = area;
}
public String getCreateTiem() {
	return createTiem;
}
public void setCreateTiem(String createTiem) {
	this.createTiem = createTiem;
}
public String getPrice() {
	return price;
}
public void setPrice(String price) {
	this.price = price;
}
public String getQuantity() {
	return quantity;
}
public void setQuantity(String quantity) {
	this.quantity = quantity;
}
public String getWorkstationName() {
	return workstationName;
}
public void setWorkstationName(String workstationName) {
	this.workstationName = workstationName;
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
  
}
