/*
 * Banner response that adds one Content record, with a picture, a link type, a link value, a
 * title, an id and a popup flag, to the inherited ret and msg.
 */
package com.velvavio.babylisten.bean;

/**
 * banner接口返回解析
 */

public class BannerBean extends AddOrDelBean{
    /**
     *   {"content":{"pic":"alkdsdjkfsldkkflasdkfj","description":"意见反馈","linktype":3,"link":"http://","title":"","id":1,"isPop":1},"ret":"1","msg":"请求成功"}

     */
    public Content content;

    public class Content{
        public String pic;
        public String description;
        public int linktype;//类型为1时，为列表页;为2时为详情页
        //跳转值，如专辑的id
        public String link;
        public String title;
        public int id;
        //sd卡模式下使用，是否已经弹出过小窗
        public int isPop;
    }
}
