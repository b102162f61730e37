/*
 * Gives Java's size() a Kotlin-style abstract getSize(), which subclasses must supply.
 */
package app.collect;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set, KMappedMarker {
   protected SizedSet() {
   }

   @Override
   public final int size() {
      return this.getSize();
   }

   public abstract int getSize();
}
