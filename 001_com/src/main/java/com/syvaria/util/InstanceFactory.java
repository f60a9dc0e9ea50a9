/*
 * Registry factory that builds each value through the class's no-argument constructor, returning
 * null if construction fails.
 */
package com.syvaria.util;

final class InstanceFactory<T> implements Registry.Factory<T> {

   final Class<T> type;

   InstanceFactory(Class<T> type) {
      this.type = type;
   }

   @Override
   public T create() {
      T ret = null;
      try {
         ret = type.newInstance();
      } catch (Exception e) {
      }
      return ret;
   }

}
