// Stand-in for the store rating prompt library: when to ask again.
package rateprompt.library.core;

public enum RetryPolicy {
    EXPONENTIAL
}
