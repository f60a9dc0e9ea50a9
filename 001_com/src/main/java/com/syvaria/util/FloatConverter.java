/*
 * Float converter for Settings2; any text that Float.parseFloat rejects, including null, yields
 * null so the caller's default applies.
 */
package com.syvaria.util;

final class FloatConverter implements Settings2.Converter<Float> {

   @Override
   public Float parse(String value) {
      return asFloat(value);
   }

   public Float asFloat(String val) {
      Float ret = null;
      try {
         ret = Float.parseFloat(val);
      } catch (Exception e) {
      }
      return ret;
   }

}
