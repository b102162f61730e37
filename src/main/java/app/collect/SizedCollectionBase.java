package app.collect;

/**
 * A package-private abstract subclass of CollectionBase that adds no members of its own.
 */
abstract class SizedCollectionBase extends CollectionBase {
}
