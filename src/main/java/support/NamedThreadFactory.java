package support;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread it makes the same name (the executors using it have one thread each).
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
