/*
 * Root of the province, city and district tree used by the picker.
 */
package com.obvolia.blinddate.Home.Bean;

import java.util.List;

//省市区 树
public class CityPickerBean {
    public List<AreasBean> children;
}
