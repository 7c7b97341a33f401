package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/** The platform content behind a ContentPayload. */
public interface ContentPayloadImpl {
    ClipData getClip();

    int getSource();

    ContentInfo getWrappedInfo();

    int getFlags();
}
