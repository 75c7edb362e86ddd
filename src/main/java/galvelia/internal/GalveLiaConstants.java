package galvelia.internal;

/**
 * Empty base class. ObjectUtils extends it.
 */
class GalveLiaConstants {
}
