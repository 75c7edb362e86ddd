/*
 * Stand-in for the WheelView library's adapter type (package com.contrarywind), which no
 * registry serves: the items a WheelView shows.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
