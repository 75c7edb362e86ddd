/*
 * Holds one mutable static ChipFormState that every caller shares; it is null until assigned.
 */
package app.ekyc3;

public abstract class ChipFormStateHolder {

	public static ChipFormState instance;
}
