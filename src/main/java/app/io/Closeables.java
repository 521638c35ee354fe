/*
 * Static helpers that each close one resource type and turn failure into a return value. Every
 * overload returns null when given null or when close succeeds, and otherwise returns the
 * IOException that close threw instead of propagating it. The overloads differ only in parameter
 * type, and the private constructor prevents instances.
 */
package app.io;

import html.parser.Lexer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

public final class Closeables {

    private Closeables() {}

    /**
     * A caller in a finally block can inspect the returned exception, for example rethrowing it
     * only when no earlier exception is pending, without a nested try.
     */
    public static IOException closeQuietly(Writer w) {
        if (w == null)
            return null;
        try {
            w.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    public static IOException closeQuietly(Reader r) {
        if (r == null)
            return null;
        try {
            r.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    public static IOException closeQuietly(InputStream in) {
        if (in == null)
            return null;
        try {
            in.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    public static IOException closeQuietly(OutputStream out) {
        if (out == null)
            return null;
        try {
            out.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    public static IOException closeQuietly(RandomAccessFile file) {
        if (file == null)
            return null;
        try {
            file.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    /**
     * Lexer's close must declare IOException or a subclass of it, since catching a checked
     * IOException that the try body cannot throw would not compile.
     */
    public static IOException closeQuietly(Lexer lexer) {
        if (lexer == null)
            return null;
        try {
            lexer.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    /**
     * Closing a java.net.Socket also closes its input and output streams.
     */
    public static IOException closeQuietly(Socket s) {
        if (s == null)
            return null;
        try {
            s.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }

    public static IOException closeQuietly(ServerSocket ss) {
        if (ss == null)
            return null;
        try {
            ss.close();
            return null;
        } catch (IOException ioe) {
            return ioe;
        }
    }
}
