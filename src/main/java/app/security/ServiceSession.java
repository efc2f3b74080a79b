/*
 * The start and stop contract that ServiceLauncher implements with Context calls.
 */
package app.security;

/**
 * A running instance of a service that can be started and stopped.
 */
public interface ServiceSession {
    void start();

    void stop();
}
