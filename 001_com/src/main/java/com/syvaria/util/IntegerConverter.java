/*
 * Integer converter for Settings2; null, malformed or out-of-range text such as "3000000000"
 * yields null, so the caller's default applies.
 */
package com.syvaria.util;

final class IntegerConverter implements Settings2.Converter<Integer> {

   @Override
   public Integer parse(String value) {
      return asInteger(value);
   }

   public Integer asInteger(String val) {
      Integer ret = null;
      try {
         ret = Integer.parseInt(val);
      } catch (Exception e) {
      }
      return ret;
   }

}
