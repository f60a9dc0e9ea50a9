/*
 * Holds one row of column values as an Object array; typed getters check the cell with
 * FieldType.checkValueType before casting.
 */
package garvorio;

public class ResultRow {
	public Object[] values;

	public ResultRow(int columns) {
		values = new Object[columns];
	}

	public boolean getBoolean(int col) {
		Object v = values[col];
		FieldType.checkValueType(FieldType.TYPE_BOOLEAN, v);

		return (Boolean) v;
	}

	public String getString(int col) {
		Object v = values[col];
		FieldType.checkValueType(FieldType.TYPE_STRING, v);

		return (String) v;
	}
}
