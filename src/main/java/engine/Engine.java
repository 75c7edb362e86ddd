package engine;

/**
 * Type of the detection engine slot kept in a chip session state; it declares no members.
 */
public interface Engine {
}
