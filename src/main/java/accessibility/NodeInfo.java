package accessibility;

/** The node info of one virtual view; MultiTypeWrapper exposes none, so it returns null. */
public class NodeInfo {
}
