/*
 * Holds one remote database entry parsed from the update server response.
 */
package garvorio;

public class DbConfig {
    public String type;
    public String url;
    public String md5;
    public int formatVersion; // dt_v
    public int dbVersion; // db_v
}
