/*
 * Serializable holder of a department's id and name with plain getters and setters; the id is a
 * boxed Integer and may be null.
 */
package com.cysavan.modenapp.model;

import java.io.Serializable;

public class BeanDepartment implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
