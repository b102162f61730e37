/*
 * Gives Java's size() a Kotlin-style abstract getSize(), which each subclass supplies and size()
 * forwards to.
 */
package app.collect;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * size() is final, so subclasses set the count only through getSize().
 */
public abstract class SizedCollection extends AbstractCollection implements Collection, KMappedMarker {
   protected SizedCollection() {
   }

   @Override
   public final int size() {
      return this.getSize();
   }

   public abstract int getSize();
}
