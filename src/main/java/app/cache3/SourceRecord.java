package app.cache3;

/** The record an ObjectHolder of kind 0 pairs with a value. */
public interface SourceRecord {
}
