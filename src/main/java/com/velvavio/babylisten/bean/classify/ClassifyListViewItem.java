/*
 * Pairs an int resource id with a list of classify tab items.
 */
package com.velvavio.babylisten.bean.classify;

import java.util.List;

public class ClassifyListViewItem {
    public int resId;
    public List<ClassifyPropertyTabItemBean> list;
}
