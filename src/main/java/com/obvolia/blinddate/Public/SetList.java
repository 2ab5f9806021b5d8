/*
 * A LinkedList whose add(T) refuses an element that is already present by equals, so single
 * appends keep insertion order without repeats.
 */
package com.obvolia.blinddate.Public;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 继承LinkedList，重写add方法
 * 当List中已经存在这个对象就不让add进集合
 */
public class SetList<T> extends LinkedList<T> {
    private static final long serialVersionUID = 1434324234L;

    /**
     * Scans the whole list linearly and returns false on a match. Other insertion methods are not
     * overridden.
     */
    @Override
    public boolean add(T object) {
        if (size() == 0)
            return super.add(object);
        boolean isHave = false;
        Iterator<T> iterator = iterator();
        while (iterator.hasNext())
            if (iterator.next().equals(object)) {
                isHave = true;
                break;
            }
        return isHave ? false : super.add(object);
    }
}
