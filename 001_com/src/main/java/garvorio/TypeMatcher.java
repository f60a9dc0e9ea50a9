/*
 * Accepts rows whose first column, a semicolon-separated list, holds the keyword exactly; for
 * example "a;b" matches "b" but not "a;".
 */
package garvorio;

final class TypeMatcher implements RecordFilter {

    final String keyword;

    TypeMatcher(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean accept(ResultRow record) {
        String types = record.getString(0);
        boolean found = false;
        for (String type: types.split(";")) {
            if (keyword.equals(type)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
