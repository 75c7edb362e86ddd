package app.ekyc3;

/**
 * Marker interface.
 */
public interface ChipMarker
{
}
