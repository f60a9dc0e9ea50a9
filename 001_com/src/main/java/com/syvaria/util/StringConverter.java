/*
 * Passes the JSON string through unchanged so Settings2 can read plain text values.
 */
package com.syvaria.util;

final class StringConverter implements Settings2.Converter<String> {

   @Override
   public String parse(String value) {
      return asString(value);
   }

   public String asString(String val) {
      return val;
   }

}
