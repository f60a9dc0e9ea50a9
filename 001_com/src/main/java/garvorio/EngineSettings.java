package garvorio;

/** The engine's debug switch as the start copies it from {@link EngineConfig#DEBUG}. */
public class EngineSettings {
    public static boolean debug = false;
}
