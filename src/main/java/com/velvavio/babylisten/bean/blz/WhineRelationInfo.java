/*
 * Holds an int file count together with an int resource id.
 */
package com.velvavio.babylisten.bean.blz;

public class WhineRelationInfo {
    public int fileNum;
    public int resId;
}
