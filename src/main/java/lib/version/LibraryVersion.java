/*
 * Immutable pair of a library name and a version string. Two instances are equal only when both
 * strings match, the hash mixes both strings, and toString prints a
 * LibraryVersion{libraryName=..., version=...} form.
 */
package lib.version;

import strings.TextHelper;

public final class LibraryVersion {
    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Only the version is checked for null. The name is stored as given, and a null name makes
        // equals and hashCode throw NullPointerException.
        if (version == null) {
            throw new NullPointerException("Null version");
        } else {
            this.version = version;
        }
    }

    public final String libraryName;
    public final String version;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof LibraryVersion) {
                LibraryVersion libraryVersion = (LibraryVersion)obj;
                if (this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes both hashes with the multiplier 1000003, so pairs that swap name and version
        // usually hash differently.
        return ((1000003 ^ this.libraryName.hashCode()) * 1000003 ^ this.version.hashCode());
    }

    @Override
    public String toString() {
        return TextHelper.appendAndFinish(new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
    }
}
