package garvorio;

/**
 * The packages the anti-spam label lookups name: this app (source) and the label service the
 * online lookup asks (target, answered by the label server of {@link ServerUrls#labelUrl}).
 */
public class AntispamStrings {
    public static final String sourcePackage = "com.renralia.haolauncher";
    public static final String targetPackage = "com.daldato.optimizer.label";
}
