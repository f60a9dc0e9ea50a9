package garvorio;

public interface RecordFilter {
    boolean accept(ResultRow record);
}
