/*
 * Serializes a request object to UTF-8 JSON in memory through the Gson adapter it is given, then
 * wraps the bytes as a RequestBody labelled application/json.
 */
package net.synovel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    // Created through gson so the writer follows the Gson instance's settings, such as
    // serializeNulls.
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the OutputStreamWriter's pending characters into the buffer; reading before
    // this could miss the end of the JSON.
    jsonWriter.close();
    // Drains the whole buffer into an immutable ByteString, which becomes the body content.
    ByteString content = buffer.readByteString();
    return RequestBody.create(JSON_MEDIA_TYPE, content);
  }
}
