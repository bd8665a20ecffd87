package app.json;

import java.io.IOException;

/**
 * Each call returns a writer, so calls can be chained.
 */
public interface JsonValueWriter {

  JsonValueWriter name(String s) throws IOException;

  JsonValueWriter value(boolean s) throws IOException;
}
