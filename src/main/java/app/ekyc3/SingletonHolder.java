/*
 * Creates a BitmapHolder on the first getInstance call and returns that same object afterwards.
 * The public field can also be set or replaced directly.
 */
package app.ekyc3;

public abstract class SingletonHolder {
    public static BitmapHolder instance;

    public static BitmapHolder getInstance() {
        BitmapHolder holder = instance;
        if (holder != null) {
            return holder;
        }
        BitmapHolder created = new BitmapHolder();
        instance = created;
        return created;
    }
}
