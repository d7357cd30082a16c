/*
 * Holds a value that may be absent, with absence stored as a null field and every absent result
 * being the one shared EMPTY instance. Values enter through of, ofNullable or from, pass through
 * map, flatMap or flatMap2, and leave through isPresent, ifPresent or orElse. A mapper that
 * returns null, or returns a null optional of either kind, gives empty rather than an error.
 */
package org.cyrimex.util;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that may be absent, with a bridge from {@link java.util.Optional} (see {@link #from} and
 * {@link #flatMap2}).
 */
public final class Optional<T> {

	/**
	 * Shared by all type parameters; empty() casts it, which holds because an absent value
	 * contains no T.
	 */
	private static final Optional<?> EMPTY = new Optional<Object>(null);

	private final T value;

	private Optional(T value) {
		this.value = value;
	}

	public static <T> Optional<T> of(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return new Optional<T>(value);
	}

	public static <T> Optional<T> ofNullable(T value) {
		return value == null ? Optional.<T>empty() : new Optional<T>(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> empty() {
		return (Optional<T>) EMPTY;
	}

	public static <T> Optional<T> from(java.util.Optional<T> optional) {
		// orElse(null) turns an empty java.util.Optional into EMPTY, so both optional kinds agree
		// on absence.
		return ofNullable(optional.orElse(null));
	}

	public boolean isPresent() {
		return value != null;
	}

	public void ifPresent(Consumer<? super T> consumer) {
		if (value != null) {
			consumer.accept(value);
		}
	}

	public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
		if (value == null) {
			return empty();
		}
		return ofNullable(mapper.apply(value));
	}

	public <U> Optional<U> flatMap(Function<? super T, Optional<U>> mapper) {
		if (value == null) {
			return empty();
		}
		Optional<U> result = mapper.apply(value);
		// A null result from the mapper is treated like an empty result rather than passed on.
		return result == null ? Optional.<U>empty() : result;
	}

	public <U> Optional<U> flatMap2(Function<? super T, java.util.Optional<U>> mapper) {
		if (value == null) {
			return empty();
		}
		java.util.Optional<U> result = mapper.apply(value);
		return result == null ? Optional.<U>empty() : from(result);
	}

	public T orElse(T other) {
		return value != null ? value : other;
	}
}
