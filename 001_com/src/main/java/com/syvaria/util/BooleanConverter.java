/*
 * Boolean converter for Settings2: only "true", ignoring case, gives true; any other text, even
 * null, gives false.
 */
package com.syvaria.util;

final class BooleanConverter implements Settings2.Converter<Boolean> {

   @Override
   public Boolean parse(String value) {
      return asBoolean(value);
   }

   public Boolean asBoolean(String val) {
      Boolean ret = null;
      try {
         ret = Boolean.parseBoolean(val);
      } catch (Exception e) {
      }
      return ret;
   }

}
