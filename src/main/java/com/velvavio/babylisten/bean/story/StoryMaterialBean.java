/*
 * Content wraps only a list of Material entries; unlike the paged beans here, it has no total,
 * page or pageSize fields.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 制作素材 bean
 */

public class StoryMaterialBean extends AddOrDelBean{
    public class Material{
        public int id ;
        public String name ;
        public int type ;
        public String path ;
        public int timelength ;
        public int status ;
    }
    public class Content{
         public List<Material> list ;
    }
    public Content content ;
}
