package core;

/** The body of a response, as converters receive it. */
public interface ResponseContent {
}
