/*
 * Serializable article record whose fields are read and written through plain getters and setters.
 */
package com.cysavan.modenapp.model;

import java.io.Serializable;

public class ArticleMasterplate implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back, and a mismatch makes the
	 * read fail.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Wrapper fields such as id and productId can be null, while columnId defaults to 0.
	 */
	private Integer id;
	private int columnId;
	/**
	 * The title is the only field that the article list adapters show.
	 */
	private String title;
	private String info;
	private String logo;
	private Integer productId;
	private String regTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

}
