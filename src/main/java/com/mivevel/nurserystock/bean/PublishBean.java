/*
 * Plain mutable holder for the values of the publish and edit form. Every field is a String with a
 * getter and setter, and nothing here checks, trims or converts a value. Callers fill it field by
 * field and read it back the same way, so a field never set stays null. Numbers such as num,
 * price, priceTwo and stock are kept as text, so any parsing or range check belongs to the code
 * that reads them.
 */
package com.mivevel.nurserystock.bean;

/**
 * 发布/编辑供求的表单
 */
public class PublishBean {

	private String categoryId;
	private String productName;
	private String unit;
	/**
	 * Kept as text like price and stock; null and an empty string are both possible and are not
	 * told apart here.
	 */
	private String num;
	private String price;
	private String priceTwo;
	private String stock;
	/**
	 * Each region level is stored twice, as a display name and as an id. The setters do not keep a
	 * name and its id in step, so callers must set both.
	 */
	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String district;
	private String districtId;
	private String description;
	private String quoteType;
	private String sellImg;
	/**
	 * Each specification field holds its whole payload as one String, which this class neither
	 * parses nor checks.
	 */
	private String sellSpecificationJson;
	private String buySpecificationJson;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceTwo() {
		return priceTwo;
	}

	public void setPriceTwo(String priceTwo) {
		this.priceTwo = priceTwo;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(String quoteType) {
		this.quoteType = quoteType;
	}

	public String getSellImg() {
		return sellImg;
	}

	public void setSellImg(String sellImg) {
		this.sellImg = sellImg;
	}

	public String getSellSpecificationJson() {
		return sellSpecificationJson;
	}

	public void setSellSpecificationJson(String sellSpecificationJson) {
		this.sellSpecificationJson = sellSpecificationJson;
	}

	public String getBuySpecificationJson() {
		return buySpecificationJson;
	}

	public void setBuySpecificationJson(String buySpecificationJson) {
		this.buySpecificationJson = buySpecificationJson;
	}
}
