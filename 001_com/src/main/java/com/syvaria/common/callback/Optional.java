package com.syvaria.common.callback;

/**
 * A generic class that describes an object which may or may not present.
 * @param <T> type of the object
 *
 */
public class Optional<T> {
    private T value;

    private Optional(T value) {this.value = value;}

    /**
     * Wraps value of type {@code <U>} with the {@code Optional} wrapper
     * @param value the value
     * @param <U> type of the value
     * @return optional wrapper, or null if the value is null
     */
    public static <U> Optional<U> of(U value) {
        // A null value gives null, not an empty wrapper, so callers must null-check the returned
        // Optional itself.
        return value != null ? new Optional<U>(value) : null;
    }


    /**
     * Copy the specified optional wrapper
     * @param v the value to create copy of
     * @param <U> type of the incapsulated value
     * @return the copy wrapper
     */
    public static <U> Optional<U> copyOf(final Optional<U> v) {
        return Optional.of(v != null ? v.value : null);
    }

    /**
     * Returns the wrapped value
     * @return wrapped value
     */
    public T getValue(){
        return value;
    }

    /**
     * Equality is by reference identity of the wrapped values, and the bare wrapped object also
     * counts as equal. hashCode uses the identity hash to match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (value == o) return true;
        return o instanceof Optional && value == ((Optional<?>) o).value;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(value);
    }

    @Override
    public String toString(){
        return value != null ? value.toString() : "";
    }
}
