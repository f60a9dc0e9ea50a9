package com.daldato.optimizer.engine.addetect.a;

import java.util.Locale;

/**
 * This class shows a behavior of Ad Platform.
 */
public class AdBehavior implements Comparable {
    /**
     * Shared by every instance: 0 is simplified, 1 is traditional, 2 is English. A setLanguage
     * call changes getName for all behaviors at once.
     */
    private static int language = 0;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SUSPICIOUS = 1;

    /** The behavior id. */
    public final int id;

    /** The behavior type. */
    public final int type;

    /**
     * The case of Chinese ideograms(simplified) in the name of behavior.
     * Used for simplified Chinese.
     */
    public final String nameSimplified;

    /**
     * The case of Chinese ideograms(traditional) in the name of behavior.
     * Used for traditional Chinese.
     */
    public final String nameTraditional;

    /**
     * The name or short description for English.
     * Used for other language.
     */
    public final String nameEnglish;

    
    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with a non-AdBehavior throws ClassCastException.
        return compareById((AdBehavior)another);
    }

    /**
     * Create an AdBehavior.
     */
        public AdBehavior(int id, int type, String nameSimplified, String nameEnglish, String nameTraditional) {
        this.id = id;
        this.type = type;
        this.nameSimplified = nameSimplified;
        this.nameEnglish = nameEnglish;
        this.nameTraditional = nameTraditional;
    }

    public int getId() {
        return id;
    }

    public boolean isSuspicious() {
        return (type == TYPE_SUSPICIOUS);
    }

    /**
     * Returns the name for the current locality. The name may contain
     * Chinese ideograms.
     *
     * @see AdBehavior#setLanguage(Locale)
     * @return The name.
     */
    public String getName() {
        // Any value other than 0 or 1 falls through to the English name.
        if (0 == language)
            return nameSimplified;
        else if (1 == language)
            return nameTraditional;

        return nameEnglish;
    }

    /**
     * Set the locality when using Chinese.
     * The locality may affect the display of the name.
     * The default is simplified Chinese.
     *
     * @param loc The new locality.
     * @see AdBehavior#getName()
     */
    public static void setLanguage(Locale loc) {
        // loc must not be null. Locale.equals needs an exact match of language and country, so a
        // plain "zh" locale gets English.
        if (loc.equals(Locale.SIMPLIFIED_CHINESE))
            language = 0;
        else if (loc.equals(Locale.TRADITIONAL_CHINESE))
            language = 1;
        else
            language = 2;

        return;
    }
    
    @Override
    public boolean equals(Object other) {
        
        // Equality is by id only; type and names are ignored.
        return other != null && ((AdBehavior)other).id == AdBehavior.this.id;
    }

    public int compareById(AdBehavior another) {        
        // Orders by id difference. A null argument compares as equal (0).
        return another != null ? AdBehavior.this.id - another.id : 0;
    }
   
    
}
