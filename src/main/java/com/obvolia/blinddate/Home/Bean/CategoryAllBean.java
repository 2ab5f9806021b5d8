/*
 * One filter group and its options; each option keeps its own position, its group's index and
 * whether it is selected.
 */
package com.obvolia.blinddate.Home.Bean;

import java.util.List;

//筛选分组: 标题和它的选项
public class CategoryAllBean {
    public String title;
    public int index;
    public List<CategoryBean> category;

    //一个选项
    public static class CategoryBean {
        public String name;
        public int index;//在分组中的位置
        public int superIndex;//所属分组的序号
        public boolean select;
    }
}
