package app.ekyc3;

/**
 * Three static dispatcher slots, each null until assigned.
 */
public abstract class ChipStyleHolder {
    public static ThreadDispatcher applicationDispatcher;
    public static ThreadDispatcher confirmDispatcher;
    public static ThreadDispatcher ocrDispatcher;
}
