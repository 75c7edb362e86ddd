/*
 * Wraps a mutable raw ArrayList that starts empty and can be replaced.
 */
package app.ekyc3;

import java.util.ArrayList;

public final class ItemHolder2 {

    public ArrayList items;

    public ItemHolder2() {
        items = new ArrayList();
    }


}
