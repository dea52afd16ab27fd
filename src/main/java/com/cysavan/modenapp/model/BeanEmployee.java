/*
 * Serializable employee record; the department detail list shows its name, position and
 * department.
 */
package com.cysavan.modenapp.model;

import java.io.Serializable;

public class BeanEmployee implements Serializable {

	/**
	 * Java serialization checks this value when reading an object back, and a different value
	 * makes the read fail.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is a wrapper type, so it stays null when never set.
	 */
	private Integer id;
	private String name;
	private String department;
	private String position;
	private String info;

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

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
