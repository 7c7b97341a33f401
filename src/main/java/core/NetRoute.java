package core;

/** One route to a server that a connection took. */
public class NetRoute {
}
