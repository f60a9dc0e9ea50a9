package garvorio;

/** A prebuilt engine table: the database file (its name), version and typed fields. */
public interface TableSchema {
    String getName();

    int getVersion();

    int getFieldCount();

    FieldType[] getFields();
}
