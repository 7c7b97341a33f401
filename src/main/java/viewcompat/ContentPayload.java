package viewcompat;

/** Content moved into a view (a paste or drop), over the platform object its impl wraps. */
public class ContentPayload {
    public final ContentPayloadImpl impl;

    public ContentPayload(ContentPayloadImpl impl) {
        this.impl = impl;
    }
}
