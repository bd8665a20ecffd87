/*
 * Fluent JSON writer contract: each call returns a writer, so calls can be chained.
 */
package app.json;

import java.io.IOException;

public interface JsonValueWriter {

  JsonValueWriter name(String name) throws IOException;

  JsonValueWriter value(boolean value) throws IOException;
}
