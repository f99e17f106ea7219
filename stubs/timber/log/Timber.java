// Stand-in for Timber (timber.log): a logger that formats messages and hands them to planted trees.
package timber.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the public Timber, this stub offers only the debug, info, warn and error levels. It has
 * no verbose or wtf calls, no debug, info or warn overloads that take a Throwable, no uproot to
 * remove a planted tree, and no DebugTree, so callers must plant a tree of their own. For the
 * calls it does offer, tagging, message formatting and hand-off to planted trees work as in
 * Timber.
 */
public final class Timber {

    private static final List<Tree> TREES = new ArrayList<>();
    private static volatile Tree[] plantedTrees = new Tree[0];

    /** Hands each call on to every planted tree. */
    private static final Tree DISPATCHER = new Tree() {
        @Override
        public void d(String message, Object... args) {
            for (Tree tree : plantedTrees) {
                tree.d(message, args);
            }
        }

        @Override
        public void i(String message, Object... args) {
            for (Tree tree : plantedTrees) {
                tree.i(message, args);
            }
        }

        @Override
        public void w(String message, Object... args) {
            for (Tree tree : plantedTrees) {
                tree.w(message, args);
            }
        }

        @Override
        public void e(String message, Object... args) {
            for (Tree tree : plantedTrees) {
                tree.e(message, args);
            }
        }

        @Override
        public void e(Throwable t) {
            for (Tree tree : plantedTrees) {
                tree.e(t);
            }
        }

        @Override
        public void e(Throwable t, String message, Object... args) {
            for (Tree tree : plantedTrees) {
                tree.e(t, message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

    private Timber() {
    }

    public static void d(String message, Object... args) {
        DISPATCHER.d(message, args);
    }

    public static void i(String message, Object... args) {
        DISPATCHER.i(message, args);
    }

    public static void w(String message, Object... args) {
        DISPATCHER.w(message, args);
    }

    public static void e(String message, Object... args) {
        DISPATCHER.e(message, args);
    }

    public static void e(Throwable t) {
        DISPATCHER.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        DISPATCHER.e(t, message, args);
    }

    /** Sets a one-time tag for the next call on every planted tree. */
    public static Tree tag(String tag) {
        for (Tree tree : plantedTrees) {
            tree.explicitTag.set(tag);
        }
        return DISPATCHER;
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        if (tree == DISPATCHER) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (TREES) {
            TREES.add(tree);
            plantedTrees = TREES.toArray(new Tree[0]);
        }
    }

    /** A facade for handling logging calls. Install instances via {@link #plant(Tree)}. */
    public abstract static class Tree {

        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        String getTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            }
            return tag;
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        protected boolean isLoggable(String tag, int priority) {
            return true;
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            // Consumes the tag even when the message is not loggable.
            String tag = getTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            if (message != null && message.isEmpty()) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return; // Nothing to log.
                }
                message = getStackTraceString(t);
            } else {
                if (args != null && args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    message += "\n" + getStackTraceString(t);
                }
            }
            log(priority, tag, message, t);
        }

        private static String getStackTraceString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /**
         * Writes a log message to its destination. Called for all level-specific methods by default.
         */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
