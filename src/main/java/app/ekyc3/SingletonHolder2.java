package app.ekyc3;

public abstract class SingletonHolder2 {

	/**
	 * Static and mutable; null until some code assigns it.
	 */
	public static ChipFormState instance;
}
