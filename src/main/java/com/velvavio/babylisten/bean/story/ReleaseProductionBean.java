package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 将制作好的歌曲发布
 */

public class ReleaseProductionBean extends AddOrDelBean {
}
