/*
 * Stores values keyed by phone numbers so that differently written forms of one number can find
 * each other. Entries are grouped in buckets by the number's matchKey, which PhoneNumber2 builds
 * from the tail of the number, so only numbers sharing that key are ever compared. Within a
 * bucket, matchLevel in non-strict mode decides whether an entry matches. The get, getAll and find
 * methods only read, while their OrCreate variants also store a value built by a Factory when
 * nothing matches. A number without digits is bucketed by its raw text but never matches, so
 * OrCreate calls always add a new entry for it.
 */
package com.syvaria.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Registry<T> {
   public static interface Factory<T> {
      T create();
   }

   /**
    * The returned factory gives null instead of throwing when the type cannot be constructed.
    */
   public static <T> Factory<T> factoryOf(Class<T> type){
      return new InstanceFactory<T>(type);
   }

   private static class Entry<T> {
      public PhoneNumber2 number = null;

      public T value = null;
   }

   private static class Bucket<T> {
      public ArrayList<Entry<T>> items = new ArrayList<Entry<T>>();
   }

   /**
    * Every stored bucket holds at least one entry: each path that creates a bucket then adds to
    * it, and remove drops a bucket once it is emptied.
    */
   private HashMap<String, Bucket<T>> buckets = new HashMap<String, Bucket<T>>();

   /**
    * Total entries across all buckets, read by size and isEmpty, so every add or remove must
    * adjust it.
    */
   private int count = 0;

   /**
    * Collects every matching entry in the number's bucket in insertion order; an unknown key gives
    * an empty list. The number must be non-null.
    */
   public List<T> getAll(PhoneNumber2 number) {
      List<T> ret = new ArrayList<T>();
      Bucket<T> b = buckets.get(number.matchKey);
      if (b != null) {
         for (Entry<T> e : b.items) {
            if (e.number.matchLevel(number, false) != 0) {
               ret.add(e.value);
            }
         }
      }
      return ret;
   }

   /**
    * Like getAll, but when nothing matches it stores one new value for this number and returns it
    * as the only element.
    */
   public List<T> getAllOrCreate(PhoneNumber2 number, Factory<T> fac) {
      List<T> ret = new ArrayList<T>();
      Bucket<T> b = buckets.get(number.matchKey);
      if (b == null) {
         b = new Bucket<T>();
         buckets.put(number.matchKey, b);
      }
      for (Entry<T> e : b.items) {
         if (e.number.matchLevel(number, false) != 0) {
            ret.add(e.value);
         }
      }
      if (ret.isEmpty()) {
         Entry<T> e = new Entry<T>();
         e.number = number;
         try {
            e.value = fac.create();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
         b.items.add(e);
         count++;
         ret.add(e.value);
      }
      return ret;
   }

   public void clear() {
      buckets.clear();
      count = 0;
   }

   public void add(PhoneNumber2 number, T t) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b == null) {
         b = new Bucket<T>();
         buckets.put(number.matchKey, b);
      }
      Entry<T> e = new Entry<T>();
      e.number = number;
      e.value = t;
      b.items.add(e);
      count++;
   }

   /**
    * Searches only the given number's bucket and compares values by identity, removing just the
    * first entry holding exactly t; an equal but distinct object is not removed.
    */
   public boolean remove(T t, PhoneNumber2 number) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b != null) {
         for (int i = 0; i < b.items.size(); i++) {
            if (b.items.get(i).value == t) {
               b.items.remove(i);
               count--;
               if (b.items.isEmpty()) {
                  buckets.remove(number.matchKey);
               }
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Picks the entry with the highest matchLevel and stops at the first EXACT_MATCH. Ties keep the
    * earlier entry because the comparison is strict. For example, two entries that both compare
    * equal to the query, with raw lengths differing from it by 0 and 3, score 1000 and 997, so the
    * first wins.
    */
   public T get(PhoneNumber2 number) {
      T ret = null;
      Bucket<T> b = buckets.get(number.matchKey);
      if (b != null) {
         Entry<T> e = null;
         int level = 0;
         Entry<T> candidate = null;
         Iterator<Entry<T>> it = b.items.iterator();
         while (it.hasNext()) {
            candidate = it.next();
            int candidateLevel = candidate.number.matchLevel(number, false);
            if (level < candidateLevel) {
               e = candidate;
               level = candidateLevel;
               if (level >= PhoneNumber2.EXACT_MATCH) {
                  break;
               }
            }
         }
         if (e != null) {
            ret = e.value;
         }
      }
      return ret;
   }

   /**
    * Uses the same best-match selection as get; when no entry scores above zero, a new one is
    * created, stored and returned.
    */
   public T getOrCreate(PhoneNumber2 number, Factory<T> fac) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b == null) {
         b = new Bucket<T>();
         buckets.put(number.matchKey, b);
      }
      Entry<T> e = null;
      int level = 0;
      Entry<T> candidate = null;
      Iterator<Entry<T>> it = b.items.iterator();
      while (it.hasNext()) {
         candidate = it.next();
         int candidateLevel = candidate.number.matchLevel(number, false);
         if (level < candidateLevel) {
            e = candidate;
            level = candidateLevel;
            if (level >= PhoneNumber2.EXACT_MATCH) {
               break;
            }
         }
      }
      if (e == null) {
         e = new Entry<T>();
         e.number = number;
         try {
            e.value = fac.create();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
         b.items.add(e);
         count++;
      }
      return e.value;
   }

   public boolean isEmpty() {
      return count == 0;
   }

   public int size() {
      return count;
   }

   /**
    * Returns the first match in insertion order, not the best one as get does.
    */
   public T findFirst(PhoneNumber2 number) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b != null) {
         for (Entry<T> e : b.items) {
            if (e.number.matchLevel(number, false) != 0) {
               return e.value;
            }
         }
      }
      return null;
   }

   /**
    * When nothing matches, a new entry is appended and its value returned, even if the factory
    * failed and the value is null.
    */
   public T findFirstOrCreate(PhoneNumber2 number, Factory<T> fac) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b == null) {
         b = new Bucket<T>();
         buckets.put(number.matchKey, b);
      }
      for (Entry<T> e : b.items) {
         if (e.number.matchLevel(number, false) != 0) {
            return e.value;
         }
      }
      Entry<T> e = new Entry<T>();
      e.number = number;
      try {
         e.value = fac.create();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      b.items.add(e);
      count++;
      return e.value;
   }

   /**
    * Scans from the newest entry, so the most recently added match wins.
    */
   public T findLast(PhoneNumber2 number) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b != null) {
         for (int i = b.items.size() - 1; i >= 0; i--) {
            Entry<T> e = b.items.get(i);
            if (e.number.matchLevel(number, false) != 0) {
               return e.value;
            }
         }
      }
      return null;
   }

   public T findLastOrCreate(PhoneNumber2 number, Factory<T> fac) {
      Bucket<T> b = buckets.get(number.matchKey);
      if (b == null) {
         b = new Bucket<T>();
         buckets.put(number.matchKey, b);
      }
      for (int i = b.items.size() - 1; i >= 0; i--) {
         Entry<T> e = b.items.get(i);
         if (e.number.matchLevel(number, false) != 0) {
            return e.value;
         }
      }
      Entry<T> e = new Entry<T>();
      e.number = number;
      try {
         e.value = fac.create();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      b.items.add(e);
      count++;
      return e.value;
   }
}
