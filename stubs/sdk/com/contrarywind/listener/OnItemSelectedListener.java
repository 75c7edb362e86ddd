/*
 * Stand-in for the WheelView library's selection listener (package com.contrarywind), which no
 * registry serves: told the index that the wheel settles on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
