/*
 * Serializable column record; MainActivity lists its name and passes it to the next screen as the
 * CompanyColumn extra.
 */
package com.cysavan.modenapp.model;

import java.io.Serializable;

public class CompanyColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String columnName;
	private Integer companyId;
	/**
	 * Selects the screen that MainActivity opens for this column; as an int it is 0 when never
	 * set.
	 */
	private int template;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

}
