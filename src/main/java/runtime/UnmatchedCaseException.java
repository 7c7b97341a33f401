package runtime;

/** Thrown when a value matches none of the cases a branch expects. */
public class UnmatchedCaseException extends RuntimeException {
}
