package app.collect;

/**
 * A package-private abstract subclass of SizedCollection that adds no members of its own.
 */
abstract class SizedCollectionBase extends SizedCollection {
}
