/*
 * Province node of the region tree: each province holds cities, each city holds districts, and
 * only districts carry an id.
 */
package com.obvolia.blinddate.Home.Bean;

import java.util.List;

//省
public class AreasBean {
    public String name;
    public List<ChildrenBeanX> children;

    //市
    public static class ChildrenBeanX {
        public String name;
        public List<ChildrenBean> children;

        //区
        public static class ChildrenBean {
            public String name;
            public int id;
        }
    }
}
