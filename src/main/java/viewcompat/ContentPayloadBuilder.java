/*
 * Sets flags, extras and a link URI, then build returns the finished ContentPayload.
 */
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

/** Builds a ContentPayload. */
public interface ContentPayloadBuilder {
    ContentPayload build();

    void setFlags(int flags);

    void setExtras(Bundle extras);

    void setLinkUri(Uri linkUri);
}
