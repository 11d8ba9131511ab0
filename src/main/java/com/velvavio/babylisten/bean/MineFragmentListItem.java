package com.velvavio.babylisten.bean;

/**
 * 选项item
 */

public class MineFragmentListItem {
    /**
     * 图片id
     */
    public int resId;
    /**
     * 文字
     */
    public String name;
}
