package accessibility;

/** The accessibility node provider that serves the wrapper's virtual views. */
public class NodeProviderBase {
    public final Object host;

    public NodeProviderBase(Object host) {
        this.host = host;
    }
}
