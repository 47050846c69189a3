package selvinor.entities;

/**
 * Holds no members.
 */
class MapEntity$1 {}
