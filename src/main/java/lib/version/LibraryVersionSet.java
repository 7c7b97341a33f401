/*
 * Builds a space-separated "name/version" text from a fixed set of library versions given at
 * construction. It can append entries held in the HashSet delegate of a MultiTypeWrapper. describe
 * locks that set and, if it is non-empty, joins its entries after the fixed text.
 */
package lib.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final String versions;
    public final MultiTypeWrapper source;

    public LibraryVersionSet(Set<LibraryVersion> primaryVersions, MultiTypeWrapper mvvmHelper) {
        versions = joinVersions(primaryVersions);
        source = mvvmHelper;
    }

    public final String describe() {
        // Copies both fields into locals, so the method works on one consistent pair of
        // references.
        String versions = this.versions;
        MultiTypeWrapper source = this.source;
        Set<LibraryVersion> libraryVersions;
        // Locks on the set itself, the same monitor that snapshotSet uses. The lock covers only
        // the creation of the view and not the later isEmpty check.
        synchronized ((HashSet) source.delegate) {
            libraryVersions = Collections.unmodifiableSet((HashSet) source.delegate);
        }
        // With no extra entries, the result is just the text built in the constructor, with no
        // trailing space.
        if (libraryVersions.isEmpty()) {
            return versions;
        }
        return versions + " " + joinVersions(source.snapshotSet());
    }

    /**
     * Joins entries as name/version, separated by single spaces, in the set's iteration order. For
     * example, {a/1, b/2} gives "a/1 b/2", and an empty set gives "".
     */
    public static String joinVersions(Set<LibraryVersion> allVersions) {
        StringBuilder versionsBuilder = new StringBuilder();
        Iterator<LibraryVersion> iterator = allVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = iterator.next();
            versionsBuilder.append(libraryVersion.libraryName).append('/').append(libraryVersion.version);
            // The space is added only when another entry follows, so the result never ends with a
            // separator.
            if (iterator.hasNext()) {
                versionsBuilder.append(' ');
            }
        }
        return versionsBuilder.toString();
    }
}
