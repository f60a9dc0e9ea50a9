package garvorio;

import java.io.File;

/** Counts of the system's processes: [0] the running processes (the numeric folders of /proc). */
public class ProcessStats {
    public static int[] getCounts() {
        int count = 0;
        String[] names = new File("/proc").list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d+")) {
                    count++;
                }
            }
        }
        return new int[]{count};
    }
}
