/*
 * Serializable id and name pair for one category.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class NewsCategoryBean implements Serializable {
    public int id;
    public String name;
}
