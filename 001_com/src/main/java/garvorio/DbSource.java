/*
 * Describes a table file for OptDatabase: its path serves as the name, the schema version is 3,
 * and there are eight fixed column types.
 */
package garvorio;

public class DbSource implements TableSchema {

    private String path;

    /**
     * Column 5 is the boolean that UninstalledAppDb.parseRecord reads; the other seven are
     * strings. getFields hands out this same shared array.
     */
    private static final FieldType[] columnTypes = {
            FieldType.TYPE_STRING,
            FieldType.TYPE_STRING,
            FieldType.TYPE_STRING,
            FieldType.TYPE_STRING,
            FieldType.TYPE_STRING,
            FieldType.TYPE_BOOLEAN,
            FieldType.TYPE_STRING,
            FieldType.TYPE_STRING,
    };

    public DbSource(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public int getFieldCount() {
        return columnTypes.length;
    }

    @Override
    public FieldType[] getFields() {
        return columnTypes;
    }
}
