/*
 * Long converter for Settings2; any text Long.parseLong rejects, null included, yields null so the
 * caller's default applies.
 */
package com.syvaria.util;

final class LongConverter implements Settings2.Converter<Long> {

   @Override
   public Long parse(String value) {
      return asLong(value);
   }

   public Long asLong(String val) {
      Long ret = null;
      try {
         ret = Long.parseLong(val);
      } catch (Exception e) {
      }
      return ret;
   }

}
