package com.cysavan.modenapp.adapter;

/**
 * 预约类型下拉框适配器 (OrderActivity 只声明了这个字段, 未使用)
 */
public class AdapterSpinner {
}
