/*
 * Carries the ret status and msg text that subclasses inherit.
 */
package com.velvavio.babylisten.bean;

/**
 * 添加或者删除的返回
 */

public class AddOrDelBean {
    public String ret;
    public String msg;
}
