/*
 * Adapts AbstractMap to Kotlin-style property getters. entrySet, keySet, size and values are final
 * and forward to getEntries, getKeys, getSize and getValues. Only getValues has a default body.
 */
package app.collect;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class SizedMap extends AbstractMap implements Map, KMappedMarker {
   protected SizedMap() {
   }

   @Override
   public final Set<Entry<Object, Object>> entrySet() {
      return this.getEntries();
   }

   /**
    * Calls AbstractMap.values(), which is built on entrySet() and so on getEntries().
    */
   public Collection<Object> getValues() {
      return super.values();
   }

   @Override
   public final Set<Object> keySet() {
      return this.getKeys();
   }

   @Override
   public final int size() {
      return this.getSize();
   }

   @Override
   public final Collection<Object> values() {
      return this.getValues();
   }

   public abstract Set<Object> getKeys();

   public abstract int getSize();

   public abstract Set getEntries();
}
