package app.text;

/**
 * Turns a text into what a view shows (for example markdown into styled text).
 */
public interface TextConverter {

    CharSequence convert(Object text);
}
