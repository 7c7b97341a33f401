package checks;

/** The same helper as Checks, under the name MultiTypeWrapper uses. */
public final class ParamChecks extends Checks {
}
