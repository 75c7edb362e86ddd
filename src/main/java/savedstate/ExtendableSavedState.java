/*
 * A view saved state that carries a map from string keys to Bundles, alongside the parent state
 * that AbsSavedState keeps. writeToParcel writes the parent state, then the entry count, then a
 * string array of keys and a typed array of Bundles in map order. The Parcel constructor reads
 * these back in the same order and rebuilds the map, so the two must change together. CREATOR
 * supports reading with or without a ClassLoader.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState
        extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR;
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Parameter i is reused to hold the entry count once the flags have been passed to super.
        // The flags are not read after this point.
        i = this.states.size();
        parcel.writeInt(i);
        String[] keys = new String[i];
        Bundle[] bundles = new Bundle[i];
        for (int j = 0; j < i; ++j) {
            keys[j] = this.states.keyAt(j);
            bundles[j] = this.states.valueAt(j);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int i = parcel.readInt();
        String[] keys = new String[i];
        // readStringArray fills a pre-sized array, so keys must be allocated with exactly the
        // count written by writeToParcel.
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[i];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(i);
        for (int j = 0; j < i; ++j) {
            this.states.put(keys[j], bundles[j]);
        }
    }

    static {
        CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>(){

            @Override
            public ExtendableSavedState createFromParcel(Parcel parcel) {
                return new ExtendableSavedState(parcel, null);
            }

            @Override
            public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new ExtendableSavedState(parcel, classLoader);
            }

            @Override
            public ExtendableSavedState[] newArray(int n) {
                return new ExtendableSavedState[n];
            }
        };
    }

}
