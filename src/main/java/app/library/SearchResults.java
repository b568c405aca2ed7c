package app.library;

import java.util.LinkedList;

/** Holds the search results whose links LinkClickListener opens. */
final class SearchResults {
/**
 * Kept in insertion order; package-private, so LinkClickListener reads the list directly.
 */
final LinkedList<SearchResult> results = new LinkedList<SearchResult>();
}
