package garvorio;

import java.util.Arrays;
import java.util.HashSet;

/** The 5-digit carrier dial prefixes (IP long-distance codes) that precede a number and are cut from it. */
public class DialPrefixSet extends HashSet<String> {
    public DialPrefixSet() {
        super(Arrays.asList("17951", "17911", "17901", "17909", "12593", "10193", "17908", "96688"));
    }
}
