/*
 * Server address and request paths. Most paths are relative, and MAINCOLUMN appends COMPANYID,
 * giving main/1.
 */
package com.cysavan.modenapp.contant;

public class Constants {

	/** 内容服务器 (不是 final: 可以指向别的服务器) */
	public static String SERVER_URL = "http://127.0.0.1:18080/";
	/**
	 * Header name for declaring the response encodings that are accepted.
	 */
	public static final String REQUEST_HEAD_ACCEPT_ENCODING = "Accept-Encoding";
	public static final int COMPANYID = 1;

	public static final String UPDATEURL = "update";
	public static final String MAINCOLUMN = "main/" + COMPANYID;
	public static final String COMPANYCOLUMN = "column/";
	public static final String DETAILCOMPANYCOLUMN = "articles/";
	public static final String GETIMAGES = "images/";
	public static final String DEPARTMENT = "departments/";
	public static final String EMPLOYEE = "employees/";
	public static final String REGISTER = "register";
	public static final String SIGN = "sign";
	public static final String ORDER = "order";
	/**
	 * Unlike the other paths, this one already includes SERVER_URL, joined when the class loads,
	 * so a later change to SERVER_URL does not reach it.
	 */
	public static final String FEEDBACK = SERVER_URL + "feedback";
	public static final String PUSH = "push";
}
