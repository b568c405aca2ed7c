package app.library;

import java.util.LinkedList;

  final class SearchResult {
String url;
String title;
String detail;

/**
 * A field is set only when exactly one value is found, and fieldsFound counts the fields found. If none is
 * found and the whole block looks like a URL, the block becomes the url.
 */
public SearchResult(String block) {
    int fieldsFound=0;
    LinkedList<String> match;
    match = TextUtil.findSections("url", block,'c',false);
    if (match.size() == 1) {
        url = match.getFirst().trim();
        fieldsFound++;
    }
    match = TextUtil.findSections("title", block,'s',false);
    if (match.size() == 1) {
        title = match.getFirst().trim();
        fieldsFound++;
    }
    try {
        match = TextUtil.findSections("detail", block,'s',false);
        if (match.size() == 1) {
            detail = match.getFirst().trim();
            fieldsFound++;
        }
    } catch (Exception e) {
        // If the detail lookup fails, the title is used instead.
        detail = title;
    }
    if (fieldsFound == 0 && TextUtil.isLink(block)) {
        url = block.trim();
    }
}

}
