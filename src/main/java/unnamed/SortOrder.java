/*
 * Direction for sorting query results: lowest first or highest first.
 */
package unnamed;

public enum SortOrder {
    ASCENDING, DESCENDING
}
