package app.ekyc3;

/**
 * The resource is created when the class loads, using the default color id.
 */
public abstract class ConstantHolder {
    public static final LazyResource resource = new LazyResource(ResourceIds.ColorIds.defaultColor);
}
